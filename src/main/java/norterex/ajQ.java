/*
 * Opens an information box with fixed text over the window's shell, so the message dialog can be
 * looked at without a real message.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Shows an information message, to look at the message dialog (a debug item). */
public final class ajQ extends Trigger {
  @NotNull private final Callback window;

  public ajQ(@NotNull Callback window) {
    super("Show Information Message");
    this.window = window;
  }

  @Override
  protected void perform() {
    // Returns quietly when there is no shell or it is disposed, as the box needs a live parent.
    final Shell shell = window.getShell();
    if (shell == null || shell.isDisposed()) {
      return;
    }
    final MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
    box.setText("Information");
    box.setMessage("A test message from the debug menu.");
    box.open();
  }
}
