package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tells the user about problems of a dialog's work in a message box over the dialog. */
public final class NotificationService {
  /** Shows the message on the UI thread, over the window of callback. */
  public void showError(@NotNull String title, @NotNull String message, @Nullable Callback callback) {
    final Shell parent = callback != null ? callback.getShell() : null;
    // Without a live window, the message only goes to the log and no box is shown.
    if (parent == null || parent.isDisposed()) {
      LogFactory.getLogger("norterex.notifications").warn(title + ": " + message);
      return;
    }
    final MessageBox box = new MessageBox(parent, SWT.ICON_ERROR | SWT.OK);
    box.setText(title);
    box.setMessage(message);
    // The box is modal and returns once the user closes it.
    box.open();
  }
}
