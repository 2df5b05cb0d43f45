package norterex;

import org.jetbrains.annotations.NotNull;

/** Squashes the changes of the selected ref into the index of the current branch (merge --squash). */
public class aZS extends aRL {
  public aZS(@NotNull baq merge, @NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection) {
    // true asks for a squash merge; aZX passes false for a normal merge.
    super(new MergeJob(merge, repo, selection, true, null), context);
  }
}
