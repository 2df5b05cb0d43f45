package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reports a failed Git operation: logged, and shown in a message box over the window. */
final class ErrorReporter {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.std.errors");

  private ErrorReporter() {
  }

  /** Must run on the UI thread; with silent true the failure is only logged. */
  static void report(@NotNull Throwable failure, boolean silent, @Nullable Callback callback) {
    // Logged before any check, so silent and windowless failures still leave a trace.
    LOG.warn("operation failed: " + failure.getMessage());
    final Shell shell = callback != null ? callback.getShell() : null;
    // Without a live window the failure is only logged; no fallback shell is made.
    if (silent || shell == null || shell.isDisposed()) {
      return;
    }
    final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
    box.setText("Error");
    box.setMessage(failure.getMessage() != null ? failure.getMessage() : failure.toString());
    // Blocks until the box is closed.
    box.open();
  }
}
