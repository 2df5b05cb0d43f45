package norterex;

import java.util.Locale;

public final class PathNormalizer {
  private PathNormalizer() {
  }

  // forward slashes and lower case, for loose comparisons
  public static String normalize(String path) {
    // Example: "Src\A.txt" becomes "src/a.txt". Locale.ROOT keeps the lowering independent of the
    // user's locale.
    return path.replace('\\', '/').toLowerCase(Locale.ROOT);
  }
}
