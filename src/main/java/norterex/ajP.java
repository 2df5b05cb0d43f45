/*
 * Opens an error box with fixed text over the window's shell, so the error dialog can be looked at
 * without a real error.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Shows an error message, to look at the error dialog (a debug item). */
public final class ajP extends Trigger {
  @NotNull private final Callback window;

  public ajP(@NotNull Callback window) {
    super("Show Error Message");
    this.window = window;
  }

  @Override
  protected void perform() {
    // Returns quietly when there is no shell or it is disposed, as the box needs a live parent.
    final Shell shell = window.getShell();
    if (shell == null || shell.isDisposed()) {
      return;
    }
    final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
    box.setText("Error");
    box.setMessage("A test error message from the debug menu.");
    box.open();
  }
}
