package norterex;

import org.jetbrains.annotations.NotNull;

/** A file of a repository window: its path in a (possibly nested) repository and that repository's path. */
public final class FilePath {
  private final RepoPath root;
  private final RepoPath path;

  public FilePath(@NotNull RepoPath root, @NotNull RepoPath path) {
    this.root = root;
    this.path = path;
  }

  // the path relative to the window's repository, with '/' separators
  public @NotNull String getRelativePath() {
    // equals compares root and path separately, not this text, so equal text does not mean equal
    // paths.
    return root.resolve(path).getPathString();
  }

  // the relative path as text, as getRelativePath
  public @NotNull String getPathString() {
    return getRelativePath();
  }

  public @NotNull RepoPath getPath() {
    return path;
  }

  public static @NotNull String format(@NotNull FilePath path) {
    return path.getRelativePath();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FilePath && ((FilePath) o).root.equals(root) && ((FilePath) o).path.equals(path);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals.
    return 31 * root.hashCode() + path.hashCode();
  }

  @Override
  public String toString() {
    return getRelativePath();
  }
}
