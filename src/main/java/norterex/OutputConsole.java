/*
 * Wraps a possibly null command output in a console session. Errors and messages go both to the
 * logger and to the output; log is the same as printMessage.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The console of a command: its session for Git commands and its own messages, all in the command output. */
public final class OutputConsole implements RepoConsole {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.command.console");

  private final ConsoleSession session;

  public OutputConsole(@Nullable CommandOutputHandler output) {
    // The output may be null; then the messages reach only the logger.
    this.session = new ConsoleSession(output);
  }

  public @NotNull ConsoleSession getSession() {
    return session;
  }

  /**
   * Errors are logged at warn level and shown in the output as errors.
   */
  public void printError(@NotNull String message) {
    LOG.warn(message);
    if (session.getOutput() != null) {
      session.getOutput().logError(message);
    }
  }

  public void printMessage(@NotNull String message) {
    LOG.info(message);
    if (session.getOutput() != null) {
      session.getOutput().logInfo(message);
    }
  }

  @Override
  public @NotNull ProgressMonitorSink getMonitorSink() {
    // Each call makes a new sink, but every sink writes to this same session.
    return new ProgressMonitorSink(session);
  }

  @Override
  public void log(@NotNull String message) {
    printMessage(message);
  }
}
