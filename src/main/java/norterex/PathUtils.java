/*
 * Static helpers that parse strings into paths and resolve a relative part against a base path.
 */
package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class PathUtils {
  private PathUtils() {
  }

  public static Path parse(String path) {
    return Paths.get(path);
  }

  public static Path resolve(Path base, String relative) {
    // A leading slash is dropped so the part stays relative: base a with "/b/c" gives a/b/c, not
    // /b/c.
    return base.resolve(relative.startsWith("/") ? relative.substring(1) : relative);
  }

  public static Path resolve(String base, String relative) {
    return resolve(Paths.get(base), relative);
  }
}
