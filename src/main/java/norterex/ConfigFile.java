/*
 * Wraps a JGit FileBasedConfig: load reads the file, changes go to the in-memory config, and save
 * writes them back. A failed load is kept in loadError, and save refuses to write while it is set,
 * so a file that could not be read is not overwritten with empty settings.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One Git config file; changes stay in memory until save.
 */
public class ConfigFile extends GitConfig {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.git.config");

  private final FileBasedConfig file;
  private Exception loadError;

  public ConfigFile(@NotNull Path path, @NotNull FS fs) {
    this(new FileBasedConfig(path.toFile(), fs));
  }

  ConfigFile(@NotNull FileBasedConfig file) {
    super(file);
    this.file = file;
  }

  // a broken or unreadable file is logged and leaves the settings empty
  public void load() {
    try {
      file.load();
      // A later successful load clears the earlier error, so save works again.
      loadError = null;
    } catch (IOException | ConfigInvalidException e) {
      loadError = e;
      LOG.error("Failed to load " + file.getFile() + ": " + e.getMessage());
    }
  }

  public void save() throws GitException {
    if (loadError != null) {
      throw new GitException("Failed to save " + file.getFile(), loadError);
    }
    try {
      file.save();
    } catch (IOException e) {
      // The IOException is wrapped so callers handle only GitException.
      throw new GitException("Failed to save " + file.getFile(), e);
    }
  }

  public void removeSection(@NotNull String section, @Nullable String subsection) {
    file.unsetSection(section, subsection);
  }
}
