package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The output of the commands of one operation; it goes to the command output of the window. */
public final class ConsoleSession {
  private final @Nullable CommandOutputHandler output;

  public ConsoleSession(@Nullable CommandOutputHandler output) {
    this.output = output;
  }

  // where the commands' lines go, null: nowhere
  public @Nullable CommandOutputHandler getOutput() {
    return output;
  }

  /**
   * Every runner gets this session's output, so all commands of the operation write to the same
   * place, or nowhere when it is null.
   */
  public @NotNull GitCommandRunner newRunner(@NotNull GitExecutable git, @NotNull java.nio.file.Path dir) {
    return git.newRunner(dir, output);
  }
}
