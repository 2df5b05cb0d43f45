package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Receives the command lines and output lines of the Git commands of a repository window. */
public interface CommandOutputHandler {
  void logInfo(@NotNull String line);

  void logError(@NotNull String line);

  void showExecutedCommand(@Nullable Path directory, @NotNull List<String> command);

  // a line of standard output
  void logStdout(@NotNull String text);

  // a line of error output (Git writes progress and messages there)
  void logLine(@NotNull String line);

  void clearOutput();
}
