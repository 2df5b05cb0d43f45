package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The categories of notifications, and the messages shown in a window. */
public final class Notifications {
  private Notifications() {
  }

  /** Shows an information with its details in the window of callback; id names it. */
  public static void showInfo(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String details, boolean modal,
                              @Nullable Callback callback) {
    show(id, title, message, details, true, modal, callback);
  }

  /** Shows a warning with a hint in the window of callback. */
  public static void showWarning(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String hint, boolean modal,
                                 @Nullable Callback callback) {
    show(id, title, message, hint, false, modal, callback);
  }

  private static void show(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String details, boolean information,
                           boolean modal, @Nullable Callback callback) {
    final Runnable open = () -> {
      final org.eclipse.swt.widgets.Shell parent = callback != null ? callback.getShell() : null;
      // Without a live window, a temporary shell holds the box and is disposed once the box
      // closes.
      final org.eclipse.swt.widgets.Shell shell = parent != null && !parent.isDisposed() ? parent : new org.eclipse.swt.widgets.Shell();
      final org.eclipse.swt.widgets.MessageBox box =
        new org.eclipse.swt.widgets.MessageBox(shell, (information ? org.eclipse.swt.SWT.ICON_INFORMATION : org.eclipse.swt.SWT.ICON_WARNING) | org.eclipse.swt.SWT.OK);
      box.setText(title);
      // Details follow after a blank line, as in NotificationBuilder.show.
      box.setMessage(message + "\n\n" + details);
      box.open();
      // Only the temporary shell is disposed, never the caller's window.
      if (shell != parent) {
        shell.dispose();
      }
    };
    // Logged when the call is made, before the box opens.
    LogFactory.getLogger("norterex.notifications").info(id + ": " + message);
    // Modal waits until the user closes the box; otherwise the call returns at once.
    if (modal) {
      SwtUtil.syncExec(open);
    }
    else {
      SwtUtil.asyncExec(open);
    }
  }

  // the category of notifications about a repository
  public static @NotNull String getCategory() {
    // NotificationBuilder.show files every notification under this category.
    return "Repository";
  }
}
