/*
 * Opens modal dialogs on the UI thread and shows plain message boxes. show runs the factory and
 * open() inside SwtUtil.syncExec and hands the result back to the caller. The public info, warning
 * and message methods all end in the private showMessage, which opens an SWT MessageBox with one
 * OK button on the callback's shell.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import java.util.function.Supplier;

public final class Dialogs {

  private Dialogs() {
  }

  /** Creates the dialog on the UI thread, opens it modally and returns whether the user confirmed it. */
  public static boolean show(@NotNull Supplier<? extends ModalDialog> factory) {
    // A one-element array lets the lambda store the dialog's result, because a lambda cannot
    // assign a local variable; it stays false if nothing is written.
    final boolean[] result = {false};
    SwtUtil.syncExec(() -> result[0] = factory.get().open());
    return result[0];
  }

  // a message with its details for the window; key names the message (for its "don't show again" state)
  public static void showInfo(@NotNull String key, @NotNull String title, @NotNull String message, @NotNull String detail, boolean dontShowAgain,
                              @NotNull Callback callback) {
    showMessage(org.eclipse.swt.SWT.ICON_INFORMATION, title, message, detail, callback);
  }

  public static void showWarning(@NotNull String key, @NotNull String title, @NotNull String message, @NotNull String detail, boolean dontShowAgain,
                                 @NotNull Callback callback) {
    showMessage(org.eclipse.swt.SWT.ICON_WARNING, title, message, detail, callback);
  }

  public static void showMessage(@NotNull String key, @NotNull String title, @NotNull String message, @NotNull String detail, boolean dontShowAgain,
                                 @NotNull Callback callback) {
    // Routed to showWarning, so a plain message gets the warning icon.
    showWarning(key, title, message, detail, dontShowAgain, callback);
  }

  private static void showMessage(int icon, @NotNull String title, @NotNull String message, @NotNull String detail, @NotNull Callback callback) {
    final org.eclipse.swt.widgets.Shell shell = callback.getShell();
    // When the callback has no shell, nothing is shown and the call returns quietly.
    if (shell == null) {
      return;
    }
    final org.eclipse.swt.widgets.MessageBox box = new org.eclipse.swt.widgets.MessageBox(shell, icon | org.eclipse.swt.SWT.OK);
    box.setText(title);
    // The message and its detail are joined with a blank line between them.
    box.setMessage(message + "\n\n" + detail);
    box.open();
  }
}
