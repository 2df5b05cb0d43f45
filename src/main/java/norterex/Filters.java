package norterex;

import org.jetbrains.annotations.Nullable;

/** Which file names count as working-tree content (the Git admin directory does not). */
public final class Filters {
  private Filters() {
  }

  public static boolean accepts(@Nullable String fileName) {
    // null, "" and ".git" are rejected. Names like ".gitignore" pass, since only the exact name
    // ".git" is excluded.
    return fileName != null && !fileName.isEmpty() && !fileName.equals(".git");
  }
}
