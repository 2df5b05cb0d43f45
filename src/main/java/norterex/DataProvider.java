package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** The repository window's UI thread and window handle, for work that ends on the UI thread. */
final class DataProvider implements Scheduler {
  @NotNull private final RepoSettings settings;
  @NotNull private final Callback callback;

  DataProvider(@NotNull RepoSettings settings, @NotNull Callback callback) {
    this.settings = settings;
    this.callback = callback;
  }

  @Override
  public @NotNull Callback getCallback() {
    return callback;
  }

  /** Runs task on the UI thread unless the window is gone by then. */
  @Override
  public void execute(@NotNull Runnable task) {
    final Shell shell = settings.getShell();
    // A closed window takes no new tasks.
    if (shell.isDisposed()) {
      return;
    }
    final Display display = shell.getDisplay();
    // asyncExec returns at once and the window may close before the task runs, hence the second
    // check.
    display.asyncExec(() -> {
      if (!settings.isDisposed()) {
        task.run();
      }
    });
  }
}
