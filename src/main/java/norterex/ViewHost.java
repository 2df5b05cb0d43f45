package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Something that shows a repository; it knows the repository's working tree.
 */
public interface ViewHost {
  /**
   * Null when the host has no working tree.
   */
  @Nullable Path getWorkTree();

  // the repository whose working tree is at root
  static @NotNull ViewHost of(@NotNull Path root) {
    return new ViewHost() {
      @Override
      public @NotNull Path getWorkTree() {
        return root;
      }

      @Override
      public String toString() {
        return root.toString();
      }
    };
  }

  // the root of the working tree
  default @NotNull Path getRootPath() {
    // Throws NullPointerException when there is no working tree.
    return java.util.Objects.requireNonNull(getWorkTree());
  }

  default @NotNull Path resolve(@NotNull RepoPath path) {
    // Throws NullPointerException when there is no working tree, like getRootPath.
    return RepoPath.resolve(java.util.Objects.requireNonNull(getWorkTree()), path);
  }
}
