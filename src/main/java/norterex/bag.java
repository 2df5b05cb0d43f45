package norterex;

import org.jetbrains.annotations.NotNull;

/** Merges the selected ref into the current branch. */
public class bag extends MergeJob {
  public bag(@NotNull baq merge, @NotNull aSq repo, @NotNull aSp selection) {
    // Passes false and null where bad passes false and its options.
    super(merge, repo, selection, false, null);
  }
}
