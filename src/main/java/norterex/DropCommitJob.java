/*
 * After the user confirms, drops one commit by rebasing the current branch onto that commit's
 * parent.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Removes the selected commit from the current branch (rebasing the commits after it onto its parent). */
public class DropCommitJob extends boZ {
  public DropCommitJob(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection);
    setTitle("Drop Commit");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    return selection.getCommit() != null && repository.getCurrentBranch() != null && OperationJob.operation(repository) == null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final String commit = String.valueOf(selection.getCommit());
    if (confirm(context, "Drop Commit", "Remove the commit " + commit + " from the current branch?")) {
      // For commit c this runs git rebase --onto c^ c, replaying the commits after c onto its
      // first parent so that c is left out.
      git(context, "Drop Commit", "rebase", "--onto", commit + "^", commit);
    }
  }
}
