package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finishes an empty feature branch once the user confirmed it: checks out the main branch, deletes the feature
 * branch and, if it has one, its remote branch (FinishEmptyAction, in the background).
 */
final class FinishEmptyFeatureTask extends UiTask {
  final ViewHost host;
  final RefName checkoutRef;
  final RefName branchToDelete;
  /**
   * Null when the feature branch has no remote branch; then only the local branch is deleted.
   */
  final @Nullable RefName remoteBranch;
  final Remote remote;
  final ActionContext context;

  FinishEmptyFeatureTask(@NotNull ViewHost host, @NotNull RefName checkoutRef, @NotNull RefName branchToDelete, @Nullable RefName remoteBranch,
                         @NotNull Remote remote, @NotNull ActionContext context) {
    this.host = host;
    this.checkoutRef = checkoutRef;
    this.branchToDelete = branchToDelete;
    this.remoteBranch = remoteBranch;
    this.remote = remote;
    this.context = context;
  }

  @Override
  protected void runTask() {
    // The window is looked up only when asked for, so it is whichever shell is active then, or
    // null if none of the application's shells is active.
    final Callback window = () -> org.eclipse.swt.widgets.Display.getDefault().getActiveShell();
    CommandRunner.getDefault().run(new FinishEmptyAction(this, host), window, null);
  }
}
