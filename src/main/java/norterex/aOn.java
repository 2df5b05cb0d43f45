/*
 * Shows the program name and the version string given at construction in an information box
 * parented to the callback's shell.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Shows the name and version of the program (About). */
public final class aOn extends Trigger {
  @NotNull private final String version;
  @NotNull private final Callback window;

  public aOn(@NotNull String version, @NotNull Callback window) {
    super("About NorteRex");
    this.version = version;
    this.window = window;
  }

  @Override
  protected void perform() {
    final Shell shell = window.getShell();
    // Without a live shell the box has no parent, so nothing is shown.
    if (shell == null || shell.isDisposed()) {
      return;
    }
    final MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
    box.setText("About NorteRex");
    box.setMessage("NorteRex " + version);
    box.open();
  }
}
