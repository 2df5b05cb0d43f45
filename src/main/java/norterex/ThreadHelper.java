package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs work on the UI thread of a shell and checks that code runs there. */
final class ThreadHelper {
  private ThreadHelper() {
  }

  /** Queues runnable on the shell's UI thread; does nothing when the shell is gone. */
  static void asyncExec(@NotNull Runnable runnable, @Nullable Shell shell) {
    // A null or disposed shell falls back to the default display. The check queued below then
    // still stops a disposed shell's runnable from running.
    final Display display = shell != null && !shell.isDisposed() ? shell.getDisplay() : Display.getDefault();
    if (display == null || display.isDisposed()) {
      return;
    }
    display.asyncExec(() -> {
      // Checked again on the UI thread because the shell may be disposed between queuing and
      // running. With a null shell the runnable always runs.
      if (shell == null || !shell.isDisposed()) {
        runnable.run();
      }
    });
  }

  /** Fails unless called on a UI thread. */
  static void checkThread() {
    Preconditions.checkState(Display.getCurrent() != null, "not on the UI thread");
  }
}
