package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/** Opens the log file with the system program for it (a debug item). */
public final class ajC extends Trigger {
  @NotNull private final Path logFile;

  public ajC(@NotNull Path logFile) {
    super("Open Log File");
    this.logFile = logFile;
  }

  @Override
  protected void refreshState() {
    // Enabled only while the log exists as a regular file.
    setEnabled(Files.isRegularFile(logFile));
  }

  @Override
  protected void perform() {
    // Program.launch hands the path to the system's program for its file type.
    Program.launch(logFile.toString());
  }
}
