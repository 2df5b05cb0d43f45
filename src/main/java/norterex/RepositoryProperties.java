package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-repository settings kept in the repository's own config, section "norterex". A problem
 * warning "x" is on unless `norterex.warn-x` is false.
 */
public final class RepositoryProperties {
  private final org.eclipse.jgit.lib.Config config;

  private RepositoryProperties(@NotNull org.eclipse.jgit.lib.Config config) {
    this.config = config;
  }

  // the user's global config, consulted for flags the repository does not set; null: none
  private @Nullable GitConfig global;
  private @Nullable GitConfig repository;

  // the settings of a repository (its config) over the user's global ones
  public static @NotNull RepositoryProperties of(@NotNull GitConfig repository, @NotNull GitConfig global) {
    // An instance made here has an empty loaded config: get(String) then always gives true, and
    // get(RepositoryPropertyKey) gives null.
    final RepositoryProperties properties = new RepositoryProperties(new org.eclipse.jgit.lib.Config());
    properties.repository = repository;
    properties.global = global;
    return properties;
  }

  /**
   * The repository's value wins when it sets the key, then the global config with the flag's
   * default. The loaded config is read only when there is no global config.
   */
  public boolean isEnabled(@NotNull FetchFlag flag) {
    if (repository != null && repository.containsKey(flag.section, null, flag.name)) {
      return repository.getBoolean(flag.section, null, flag.name, flag.defaultValue);
    }
    if (global != null) {
      return global.getBoolean(flag.section, null, flag.name, flag.defaultValue);
    }
    return config.getBoolean(flag.section, flag.name, flag.defaultValue);
  }

  // whether a fetch also fetches all tags (norterex.fetchAllTags)
  public boolean getFetchSettings() {
    // False when neither config sets the key.
    if (repository != null && repository.containsKey("norterex", null, "fetchAllTags")) {
      return repository.getBoolean("norterex", null, "fetchAllTags", false);
    }
    return global != null && global.getBoolean("norterex", null, "fetchAllTags", false);
  }

  public static @NotNull RepositoryProperties load(@NotNull Path path, @NotNull RepositoryOptions options) throws RefreshException {
    // When no git directory is found, the config is looked for directly in path.
    final Path gitDir = Repository2.findRepository(path);
    final FileBasedConfig config;
    try {
      // a linked worktree's git directory names the shared one, which holds the config, in its "commondir" file
      final Path commonDir = gitDir != null && Files.isRegularFile(gitDir.resolve("commondir"))
        ? gitDir.resolve(Files.readString(gitDir.resolve("commondir")).trim()) : gitDir;
      // Path.resolve keeps an absolute commondir as it is and resolves a relative one against the
      // git directory.
      config = new FileBasedConfig(commonDir != null ? commonDir.resolve("config").toFile() : path.resolve("config").toFile(), options.getFs());
      config.load();
    } catch (IOException | ConfigInvalidException e) {
      // Read errors and parse errors alike become a RefreshException that names the path.
      throw new RefreshException("Can't read the config of " + path + ": " + e.getMessage(), e);
    }
    return new RepositoryProperties(config);
  }

  // whether the warning of the given kind is on
  public @Nullable Object get(@NotNull String key) {
    // Key "x" reads norterex.warn-x; when it is unset, true.
    return config.getBoolean("norterex", "warn-" + key, true);
  }

  public @Nullable String get(@NotNull RepositoryPropertyKey key) {
    return config.getString("norterex", null, key.key);
  }
}
