/*
 * Shows an error box about the command server on the default display and disposes the temporary
 * shell used as its parent once the box is closed.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

// Tells the user that the command server could not be started.
public final class CommandServerFailure {
  private CommandServerFailure() {
  }

  public static void report() {
    final Display display = Display.getDefault();
    // syncExec runs the box on the UI thread and makes report wait until the user has closed it.
    display.syncExec(() -> {
      final Shell shell = new Shell(display);
      final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
      box.setText(AppName.getName());
      box.setMessage("The command server could not be started.\n\nPlease check that no firewall or security software blocks local connections to 127.0.0.1.");
      box.open();
      shell.dispose();
    });
  }
}
