package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Something that shows a repository; it knows the repository's working tree.
 */
public interface ViewHost {
  @Nullable Path getWorkTree();

  default @NotNull Path resolve(@NotNull RepoPath path) {
    return RepoPath.resolve(java.util.Objects.requireNonNull(getWorkTree()), path);
  }
}
