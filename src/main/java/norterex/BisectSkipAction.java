package norterex;

import org.jetbrains.annotations.NotNull;

/** Marks the selected commit, else HEAD, as skip while bisecting (git bisect skip). */
class BisectSkipAction extends BisectGoodAction {
  BisectSkipAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    // Same as the good action, with skip as the bisect subcommand.
    super(lookup, refNames, "skip");
  }
}
