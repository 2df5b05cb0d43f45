/*
 * Task-queue listener that drives the busy state of one repository: the first begin marks its
 * model busy in the shared status model and shows a wait text, and the matching end finishes the
 * label, clears the flag and refreshes.
 */
package norterex;

class BusyIndicator implements TaskListener {
  final RepoSettings context;
  final StatusModel cache;
  final TaskProgress label;
  final RepoContext repo;

  BusyIndicator(RepoContext repo, RepoSettings context, StatusModel cache, TaskProgress label) {
    this.repo = repo;
    this.context = context;
    this.cache = cache;
    this.label = label;
  }

  @Override
  public void onBegin() {
    ThreadHelper.checkThread();
    if (this.context.isDisposed()) {
      return;
    }
    if (this.cache.isBusy(this.repo.model)) {
      return;
    }
    this.cache.setBusy(this.repo.model, true);
    this.label.setText("Please wait");
  }

  @Override
  public void onEnd() {
    ThreadHelper.checkThread();
    // An end without a prior begin is ignored, so the label and status model are touched once per
    // busy period.
    if (!this.cache.isBusy(this.repo.model)) {
      return;
    }
    this.label.onFinish();
    // Once the settings are disposed, the label is still finished but clearing the busy flag and
    // the refresh are skipped.
    if (this.context.isDisposed()) {
      return;
    }
    this.cache.setBusy(this.repo.model, false);
    this.cache.refresh();
  }
}
