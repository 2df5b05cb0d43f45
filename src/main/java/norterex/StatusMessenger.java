/*
 * Shows popup messages and warnings for one repository context over its layout's shell. Each call
 * is posted to the UI thread and dropped if, by the time it runs, the context is inactive or
 * disposed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StatusMessenger implements IntPreferenceSink {
  private final MessagePopup log;
  final RepoSettings context;
  final RepositoryLayout owner;
  final RepoContext repo;

  StatusMessenger(RepoContext repo, RepoSettings context, RepositoryLayout owner) {
    this.repo = repo;
    this.context = context;
    this.owner = owner;
    // The popup flag is true only when the settings shell holds no data under that key.
    this.log = new MessagePopup(context.getShell().getData("norterex.wndIgnore") == null);
  }

  @Override
  public void setInt(@NotNull String message, int temp) {
    ThreadHelper.asyncExec(() -> {
      if (this.repo.active && !this.repo.disposed) {
        this.log.showMessage(message, temp, PopupPosition.TOP_HALF, this.owner.getShell());
      }
    }, this.owner.getShell());
  }

  @Override
  public void setIntDefault(@NotNull String message, int stream) {
    ThreadHelper.asyncExec(() -> {
      if (this.repo.active && !this.repo.disposed) {
        this.log.showWarning(message, stream, PopupPosition.TOP_HALF, this.owner.getShell());
      }
    }, this.owner.getShell());
  }
}
