package norterex;

import org.jetbrains.annotations.NotNull;

/** Squashes the commits from the selected one up to HEAD into one commit, with a message asked for. */
public class SquashJob extends boZ {
  public SquashJob(@NotNull aSq repo, @NotNull aSp selection) {
    super(repo, selection);
    setTitle("Squash...");
  }

  @Override
  protected boolean canRun(@NotNull HeadInfo repository) {
    // Needs a selected commit, a checked-out branch and no operation in progress.
    return selection.getCommit() != null && repository.getCurrentBranch() != null && OperationJob.operation(repository) == null;
  }

  @Override
  protected void run(@NotNull bEY context, @NotNull HeadInfo repository) {
    final String commit = String.valueOf(selection.getCommit());
    String initial = "";
    try {
      // fails unless the commit is on the current branch
      gitOutput("merge-base", "--is-ancestor", commit, "HEAD");
      // The subject line of the selected commit is the default message.
      initial = gitOutput("log", "-1", "--format=%s", commit).trim();
    }
    catch (GitException e) {
      context.showError("Squash", "The commit " + commit + " is not on the current branch.");
      return;
    }
    final String message = ask(context, "Squash", "Message of the squashed commit:", initial);
    // Null means the question was cancelled; nothing runs.
    if (message != null) {
      // The soft reset to the parent keeps the changes staged for the new commit.
      git(context, "Squash", command("reset", "--soft", commit + "^"), command("commit", "-m", message));
    }
  }
}
