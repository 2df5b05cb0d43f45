package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/** Where the user's global Git configuration lives. */
public final class awh {
  /** $HOME/.gitconfig (or the file GIT_CONFIG_GLOBAL names). */
  @NotNull
  public Path a() {
    final String file = System.getenv("GIT_CONFIG_GLOBAL");
    // A set, non-empty GIT_CONFIG_GLOBAL wins. Otherwise, user.home /home/u gives
    // /home/u/.gitconfig.
    return file != null && !file.isEmpty() ? Paths.get(file) : Paths.get(System.getProperty("user.home"), ".gitconfig");
  }
}
