package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the selection of the "My History" refs changes: the active controls store it with
 * the mode controller and the window refreshes (as for the other ref views).
 */
final class RefsSelectionListener implements Runnable {
  @NotNull private final RepoContext repo;
  @NotNull private final StatusModel statusModel;

  RefsSelectionListener(@NotNull RepoContext repo, @NotNull StatusModel statusModel) {
    this.repo = repo;
    this.statusModel = statusModel;
  }

  @Override
  public void run() {
    // While busyDepth is above zero, a selection change stores nothing and refreshes nothing.
    if (repo.busyDepth > 0) {
      return;
    }
    // An inactive context ignores the change.
    if (repo.active) {
      repo.restoreState(false, null);
      statusModel.refresh();
    }
  }
}
