package norterex;

import org.jetbrains.annotations.NotNull;

/** The console of a repository operation: its log and the sink of command progress. */
public interface RepoConsole {
  @NotNull ProgressMonitorSink getMonitorSink();

  /**
   * Appends message to the operation's log.
   */
  void log(@NotNull String message);
}
