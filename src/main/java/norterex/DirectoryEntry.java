package norterex;

import org.jetbrains.annotations.NotNull;

/** A directory of the working tree, by its path in the repository. */
public final class DirectoryEntry {
  private final RepoPath path;

  public DirectoryEntry(@NotNull RepoPath path) {
    this.path = path;
  }

  public @NotNull RepoPath getPath() {
    return path;
  }

  /**
   * Equal by path alone, so a selection set holds each directory once.
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof DirectoryEntry && ((DirectoryEntry) o).path.equals(path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }
}
