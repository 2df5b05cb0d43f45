/*
 * Progress reporter whose disposed and cancelled answers follow the owning repository context, and
 * whose finish also tells the progress area that tasks ended.
 */
package norterex;

class RepoRefreshTask extends TaskProgress {
  final RepoContext repo;

  RepoRefreshTask(RepoContext repo, ProgressTarget progress) {
    super(progress);
    this.repo = repo;
  }

  @Override
  public boolean isDisposed() {
    return this.repo.disposed;
  }

  @Override
  public void onFinish() {
    super.onFinish();
    this.repo.scheduler.onTasksFinished();
  }

  @Override
  public boolean isCancelled() {
    return this.repo.disposed || super.isCancelled();
  }
}
