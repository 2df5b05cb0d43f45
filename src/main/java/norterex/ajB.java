/*
 * Opens a warning box with fixed text over the window's shell, so the warning dialog can be looked
 * at without a real warning.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Shows a warning message, to look at the warning dialog (a debug item). */
public final class ajB extends Trigger {
  @NotNull private final Callback window;

  public ajB(@NotNull Callback window) {
    super("Show Warning Message");
    this.window = window;
  }

  @Override
  protected void perform() {
    // Returns quietly when there is no shell or it is disposed, as the box needs a live parent.
    final Shell shell = window.getShell();
    if (shell == null || shell.isDisposed()) {
      return;
    }
    final MessageBox box = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK);
    box.setText("Warning");
    box.setMessage("A test warning from the debug menu.");
    box.open();
  }
}
