package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * The Git executable the status scan runs content filters (like Git-LFS) with.
 */
public final class ModelSettings extends GitExecutable {
  public ModelSettings(@NotNull GitExecutable executable) {
    // Only the executable is kept; the environment is emptied and the runner, charset and listener
    // are reset to their defaults.
    super(executable.getExecutable(), Collections.emptyMap(), ProcessRunner.DEFAULT, CharsetProvider.DEFAULT, CommandListener.DEFAULT);
  }
}
