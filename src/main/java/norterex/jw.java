package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Shows the text results of actions (blame, diffs, logs) and starts external programs for them. */
public final class jw {
  private static final AppLogger LOG = LogFactory.getLogger("norterex.tools");

  /** Shows the text in a window of its own. */
  public void show(@NotNull String title, @NotNull String text) {
    ActionDialogs.showText(RepoAction.shell(), title, text);
  }

  /** Starts the command in the directory without waiting for it; false when it could not start. */
  public boolean launch(@NotNull Path dir, @NotNull List<String> command) {
    try {
      // Error output is merged into standard output and both are discarded, so no pipe can fill up
      // and nothing waits for the process.
      new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
      return true;
    }
    catch (IOException e) {
      // The failure is logged and shown here; the caller only gets false.
      LOG.info("can't start " + command + ": " + e.getMessage());
      ActionDialogs.showError(RepoAction.shell(), "External Tool", "Can't start " + command.get(0) + ": " + e.getMessage());
      return false;
    }
  }
}
