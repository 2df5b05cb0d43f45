package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/** Paths as the user reads them: below the home directory with "~". */
public final class PathFormatter {
  private PathFormatter() {
  }

  /**
   * Example: with home /home/u, /home/u/src/x gives "~/src/x". The home directory itself keeps its
   * absolute form.
   */
  @NotNull
  public static String format(@NotNull Path path) {
    final Path home = Paths.get(System.getProperty("user.home"));
    final Path absolute = path.toAbsolutePath().normalize();
    return absolute.startsWith(home) && !absolute.equals(home) ? "~/" + home.relativize(absolute) : absolute.toString();
  }
}
