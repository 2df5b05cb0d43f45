package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where the Git commands of an operation write their command lines and output. */
public class ProgressMonitorSink {
  /**
   * Adds nothing: the session and its output come straight from the console session.
   */
  private final ConsoleSession session;

  public ProgressMonitorSink(@NotNull ConsoleSession session) {
    this.session = session;
  }

  public @NotNull ConsoleSession getSession() {
    return session;
  }

  public @Nullable CommandOutputHandler getOutput() {
    return session.getOutput();
  }
}
