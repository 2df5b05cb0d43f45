/*
 * Opens an information box naming the settings directory and the log file, both given at
 * construction. The box's parent shell comes from the window callback each time the item runs.
 */
package norterex;

import java.nio.file.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Shows where the settings directory and the log file are (a debug item). */
public final class ajA extends Trigger {
  @NotNull private final Path settingsDir;
  @NotNull private final Path logFile;
  @NotNull private final Callback window;

  public ajA(@NotNull Path settingsDir, @NotNull Path logFile, @NotNull Callback window) {
    super("Show Locations");
    this.settingsDir = settingsDir;
    this.logFile = logFile;
    this.window = window;
  }

  @Override
  protected void perform() {
    // Nothing is shown when the callback has no shell or it is disposed, since the box needs a
    // live parent.
    final Shell shell = window.getShell();
    if (shell == null || shell.isDisposed()) {
      return;
    }
    final MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
    box.setText("Locations");
    // Each path goes on its own line, printed with Path.toString.
    box.setMessage("Settings: " + settingsDir + "\nLog: " + logFile);
    box.open();
  }
}
