package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A Git command that ended with a non-zero exit code; its error output is the details. */
public class GitCommandException extends GitException {
  private final int exitCode;
  private final String output;

  public GitCommandException(@NotNull List<String> args, int exitCode, @NotNull String output, @NotNull String errorOutput) {
    // The details are the trimmed error output, else the trimmed standard output, else null. For
    // example, exit 1 of "push origin" gives "git push origin failed (exit code 1)".
    super("git " + String.join(" ", args) + " failed (exit code " + exitCode + ")",
          errorOutput.isBlank() ? (output.isBlank() ? null : output.trim()) : errorOutput.trim());
    this.exitCode = exitCode;
    this.output = output;
  }

  public int getExitCode() {
    return exitCode;
  }

  // the standard output of the command
  public @NotNull String getOutput() {
    // Untrimmed, unlike the details.
    return output;
  }
}
