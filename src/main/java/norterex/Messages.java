package norterex;

/**
 * User-visible texts; the key is the English text itself.
 */
public final class Messages {
  private Messages() {
  }

  public static String get(String text) {
    // Returns the key unchanged, since the key is the English text.
    return text;
  }

  /** Tells the user something over the window of callback (UI thread); details follow the message. */
  public static void show(String id, String title, String message, String details, boolean modal, Callback callback) {
    final org.eclipse.swt.widgets.Shell shell = callback.getShell();
    if (shell == null || shell.isDisposed()) {
      return;
    }
    // When modal is true, the whole application is blocked; otherwise only the parent window is.
    final org.eclipse.swt.widgets.MessageBox box = new org.eclipse.swt.widgets.MessageBox(shell, org.eclipse.swt.SWT.ICON_INFORMATION
      | org.eclipse.swt.SWT.OK | (modal ? org.eclipse.swt.SWT.APPLICATION_MODAL : org.eclipse.swt.SWT.PRIMARY_MODAL));
    box.setText(title);
    // Null details shows the message alone; otherwise a blank line separates the two.
    box.setMessage(details != null ? get(message) + "\n\n" + get(details) : get(message));
    box.open();
  }

  // a text built at run time, e.g. with a remote's URL in it
  public static String text(String text) {
    return get(text);
  }
}
