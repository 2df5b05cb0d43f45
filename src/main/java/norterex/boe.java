package norterex;

import org.jetbrains.annotations.NotNull;

/** Drops the selected commit from the current branch. */
public class boe extends aRL {
  public boe(@NotNull bEY context, @NotNull aSq repo, @NotNull aSp selection, @NotNull boi parentWindow) {
    // parentWindow is not passed to DropCommitJob.
    super(new DropCommitJob(repo, selection), context);
  }
}
