/*
 * Hands the settings directory path to the system, which opens it with whatever program is
 * associated with folders.
 */
package norterex;

import java.nio.file.Path;
import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/** Shows the settings directory in the file manager. */
public final class aja extends Trigger {
  @NotNull private final Path settingsDir;
  @NotNull private final Callback window;

  public aja(@NotNull Path settingsDir, @NotNull Callback window) {
    super("Open Settings Folder");
    this.settingsDir = settingsDir;
    this.window = window;
  }

  @Override
  protected void perform() {
    // Launched by path text; the result of launch is not checked.
    Program.launch(settingsDir.toString());
  }
}
