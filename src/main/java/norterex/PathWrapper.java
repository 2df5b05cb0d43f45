package norterex;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A work tree root that resolves repository paths to file system paths.
 */
public final class PathWrapper {
  private final Path path;

  public PathWrapper(@NotNull Path path) {
    this.path = path;
  }

  public @NotNull Path getPath() {
    return path;
  }

  /** Whether the change of repo concerns the repository of root: both have the same work tree. */
  public static boolean isAffected(@org.jetbrains.annotations.Nullable HeadInfo root, @NotNull ViewHost repo) {
    final Path workTree = repo.getWorkTree();
    // A null root or unknown work tree gives false. Paths are compared after normalize, without
    // following symbolic links.
    return root != null && workTree != null && root.getPath().toAbsolutePath().normalize().equals(workTree.toAbsolutePath().normalize());
  }

  public @NotNull Path resolve(@NotNull RepoPath repoPath) throws PathException {
    try {
      return RepoPath.resolve(path, repoPath);
    } catch (InvalidPathException e) {
      // The unchecked InvalidPathException becomes a PathException that names the repository path.
      throw new PathException("Invalid path '" + repoPath + "': " + e.getMessage());
    }
  }
}
