package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Message boxes of the windows. */
final class MessageDialogs {
  private MessageDialogs() {
  }

  /**
   * Shows a warning over the window (when it is gone, nothing is shown); details follow the
   * message when given. With dontShowAgain, "Cancel" means: don't show this warning again (kept
   * for the id until the program ends).
   */
  static void showWarning(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details, boolean dontShowAgain,
                          @NotNull WindowContext context) {
    final Shell shell = context.getShell();
    // The suppression flag only counts with dontShowAgain, since && binds before ||. It lives in
    // the display's data, so it is shared by every window on that display.
    if (shell == null || shell.isDisposed() || dontShowAgain && Boolean.TRUE.equals(shell.getDisplay().getData(KEY + id))) {
      return;
    }
    // The Cancel button only appears with dontShowAgain, and there it means "don't show again".
    final MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK | (dontShowAgain ? SWT.CANCEL : 0));
    box.setText(title);
    // A blank line separates the message from the details.
    box.setMessage(details != null ? message + "\n\n" + details : message);
    if (box.open() == SWT.CANCEL && dontShowAgain) {
      shell.getDisplay().setData(KEY + id, Boolean.TRUE);
    }
  }

  /** Shows an error over the window of callback (when it is gone, nothing is shown); details follow the message. */
  static void showError(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details, boolean modal,
                        @NotNull Callback callback) {
    final Shell shell = callback.getShell();
    if (shell == null || shell.isDisposed()) {
      return;
    }
    // When modal is true, all windows of the application are blocked; otherwise only the parent
    // window is.
    final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK | (modal ? SWT.APPLICATION_MODAL : SWT.PRIMARY_MODAL));
    box.setText(title);
    box.setMessage(details != null ? message + "\n\n" + details : message);
    box.open();
  }

  /**
   * The id is appended to this prefix to form the display data key.
   */
  private static final String KEY = "norterex.dontShowAgain.";
}
