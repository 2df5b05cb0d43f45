package norterex;

import org.jetbrains.annotations.NotNull;

/** Marks the selected commit, else HEAD, as bad while bisecting (git bisect bad). */
class BisectBadAction extends BisectGoodAction {
  BisectBadAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    // Same as the good action, with bad as the bisect subcommand.
    super(lookup, refNames, "bad");
  }
}
