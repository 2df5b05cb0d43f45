package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the error of a failed Git operation in a message box of the window. */
public final class ErrorDialogs {
  private ErrorDialogs() {
  }

  /** Shows the error on the UI thread; modal blocks the caller until the box is closed. */
  public static void show(@NotNull GitException error, boolean modal, @Nullable Callback callback) {
    final Runnable open = () -> {
      final Shell parent = callback != null ? callback.getShell() : null;
      // Without a live window a temporary shell is used, and it is disposed after the box closes.
      final Shell shell = parent != null && !parent.isDisposed() ? parent : new Shell();
      final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
      box.setText(AppName.getName());
      // getMessage may be null; toString then gives at least the class name.
      box.setMessage(error.getMessage() != null ? error.getMessage() : error.toString());
      box.open();
      if (shell != parent) {
        shell.dispose();
      }
    };
    if (modal) {
      // syncExec returns only after the box is closed, since open() runs its own event loop.
      SwtUtil.syncExec(open);
    }
    else {
      SwtUtil.asyncExec(open);
    }
  }
}
