/*
 * Turns the finish dialog's choices into a command and runs it through the default command runner.
 * If a pull request was chosen, the command gets its title, message and data. Otherwise it gets
 * the branches, the remote and the merge, push and delete choices.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs the finish chosen in the finish dialog: the local merge, or the pull request (in the background). */
final class FinishDialogHandler extends UiTask {
  final FinishFeatureRunner runner;
  final FinishFeatureDialog dialog;
  final Callback window;

  FinishDialogHandler(@NotNull FinishFeatureRunner runner, @NotNull FinishFeatureDialog dialog, @NotNull Callback window) {
    this.runner = runner;
    this.dialog = dialog;
    this.window = window;
  }

  @Override
  protected void runTask() {
    final FinishFeatureJob job = runner.operation;
    final ViewHost host = ViewHost.of(runner.repoPath);
    // The merge message is passed only when a merge commit was requested, and null otherwise.
    final BaseView finish = dialog.isPullRequestCreated()
      ? new FinishWithTitleAction(this, host, dialog.getPullRequestTitle(), dialog.getPullRequestMessage(), dialog.getPullRequest())
      : new FinishWithRefsAction(this, host, job.requestedBranch, RefName.toLocal(job.requestedBranch), job.currentBranch, job.upstreamBranch,
                                 runner.remote, dialog.isMergeCommitRequested() ? dialog.getMergeMessage() : null, dialog.isPushRequested(),
                                 dialog.isDeleteBranchRequested(), new Sink<>(job.owner.getChangeNotifier()));
    CommandRunner.getDefault().run(finish, window, null);
  }
}
