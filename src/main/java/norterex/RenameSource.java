package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a renamed file came from: its previous path. */
public final class RenameSource {
  private final RepoPath path;

  public RenameSource(@NotNull RepoPath path) {
    this.path = path;
  }

  @NotNull
  public RepoPath getPath() {
    return path;
  }

  @Override
  public String toString() {
    // Shown as the previous path's string.
    return path.getPathString();
  }
}
