package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The repository a tree snapshot is taken of, found from its work tree root.
 */
final class ConfigRoot {
  final Path root;

  ConfigRoot(@NotNull Path root, @NotNull RepositoryOptions options, @NotNull GitConfig config, @NotNull IndexState index) {
    // Only the root is kept by this class.
    this.root = root;
  }
}
