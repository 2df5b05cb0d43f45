package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository as the application tracks it: its files, config and current index state.
 */
public interface GitDirLocator {
  static boolean readBoolean(@NotNull Repository2 repository, @NotNull String section, @NotNull String name, boolean defaultValue) {
    // Reads from the repository's config with no subsection.
    return repository.getConfig().getBoolean(section, null, name, defaultValue);
  }

  @NotNull Path getWorkingTree();

  default @NotNull Path getWorkTree() {
    // Another name for getWorkingTree.
    return getWorkingTree();
  }

  @NotNull Path getGitDir();

  @NotNull RepositoryOptions getSettings();

  // the repository's .git/config, loaded
  @NotNull ConfigFile getLocalConfig();

  /**
   * Null is a possible result, apart from a GitException.
   */
  @Nullable IndexState getIndexState() throws GitException;

  @NotNull Repository2 openRepository();

  boolean hasIndex();

  void close();
}
