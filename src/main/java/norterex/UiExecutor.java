package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Runs work on the UI thread for a view, unless the view is disposed by then. */
final class UiExecutor {
  private UiExecutor() {
  }

  /**
   * Queues the runnable on the default display, so it never runs on the caller's thread.
   */
  static void runAsync(@NotNull Runnable runnable, @NotNull DisposableView view) {
    final Display display = Display.getDefault();
    // A disposed display accepts no more work, so nothing is queued.
    if (display.isDisposed()) {
      return;
    }
    display.asyncExec(() -> {
      // The view may be disposed between queueing and running, so it is checked again here.
      if (!view.isDisposed()) {
        runnable.run();
      }
    });
  }
}
