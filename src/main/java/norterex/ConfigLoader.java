package norterex;

import java.nio.file.Path;

import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;

/** Reads one config file on its own (without user and system config). */
final class ConfigLoader {
  private ConfigLoader() {
  }

  static @NotNull Config load(@NotNull Path path, @NotNull RepositoryOptions options) {
    // This FileBasedConfig is built from just the file and FS, so user and system values do not
    // show through.
    final FileBasedConfig file = new FileBasedConfig(path.toFile(), options.getFs());
    try {
      file.load();
    } catch (java.io.IOException | org.eclipse.jgit.errors.ConfigInvalidException e) {
      // an unreadable file reads as empty
    }
    // The Config is returned even after a failed load, in which case it reads as empty.
    return new Config(file);
  }
}
