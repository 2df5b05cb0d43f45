package norterex;

import org.jetbrains.annotations.NotNull;

/** Creates the file paths of a repository window. */
public final class FilePaths {
  private FilePaths() {
  }

  // path inside the repository at root (RepoPath.DEFAULT: the window's repository)
  public static @NotNull FilePath create(@NotNull RepoPath path, @NotNull RepoPath root) {
    // The argument order flips: create takes the path first, the constructor the root first.
    return new FilePath(root, path);
  }
}
