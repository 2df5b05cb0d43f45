package norterex;

import java.io.IOException;
import java.nio.file.Path;
import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

/** Starts the external programs the actions use: the file manager on a directory, a terminal in it. */
public final class ExternalTools implements FileService {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.std.tools");

  /** Shows the directory in the system's file manager. */
  @Override
  public boolean openFileManager(@NotNull Path directory) {
    // Program.launch returns false when the system has no program for the path.
    return Program.launch(directory.toString());
  }

  /** Opens the file with the program the system has for it. */
  @Override
  public boolean open(@NotNull Path file) {
    return Program.launch(file.toString());
  }

  /** Starts the terminal command (setting `terminal`) in the directory; false when none is set. */
  public boolean openTerminal(@NotNull Path directory) {
    // The default "" means the setting is unset.
    final String command = Settings2.get("terminal", "");
    if (command.isEmpty()) {
      return false;
    }
    try {
      // The whole setting is the program name, and it is not split into arguments. The started
      // process is not waited for.
      new ProcessBuilder(command).directory(directory.toFile()).start();
      return true;
    }
    catch (IOException e) {
      // A start failure is logged and reported as false, not thrown.
      LOG.warn("cannot start " + command, e);
      return false;
    }
  }
}
