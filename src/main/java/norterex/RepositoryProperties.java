package norterex;

import java.io.IOException;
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

  public static @NotNull RepositoryProperties load(@NotNull Path path, @NotNull RepositoryOptions options) throws RefreshException {
    final Path gitDir = Repository2.findRepository(path);
    final FileBasedConfig config = new FileBasedConfig(gitDir != null ? gitDir.resolve("config").toFile() : path.resolve("config").toFile(), options.getFs());
    try {
      config.load();
    } catch (IOException | ConfigInvalidException e) {
      throw new RefreshException("Can't read the config of " + path + ": " + e.getMessage(), e);
    }
    return new RepositoryProperties(config);
  }

  // whether the warning of the given kind is on
  public @Nullable Object get(@NotNull String key) {
    return config.getBoolean("norterex", "warn-" + key, true);
  }

  public @Nullable String get(@NotNull RepositoryPropertyKey key) {
    return config.getString("norterex", null, key.key);
  }
}
