package norterex;

import org.jetbrains.annotations.NotNull;

/** Merges the selected ref into the current branch. */
public class aZX extends aRL {
  public aZX(@NotNull baq merge, @NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // false asks for a normal merge; aZS passes true for a squash.
    super(new MergeJob(merge, repo, selection, false, null), context);
  }
}
