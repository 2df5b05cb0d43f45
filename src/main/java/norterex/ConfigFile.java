package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One Git config file; changes stay in memory until save.
 */
public class ConfigFile extends GitConfig implements ConfigSettings {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.git.config");

  private final FileBasedConfig file;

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
    } catch (IOException | ConfigInvalidException e) {
      LOG.error("Failed to load " + file.getFile() + ": " + e.getMessage());
    }
  }

  public void save() throws GitException {
    try {
      file.save();
    } catch (IOException e) {
      throw new GitException("Failed to save " + file.getFile(), e);
    }
  }

  public void removeSection(@NotNull String section, @Nullable String subsection) {
    file.unsetSection(section, subsection);
  }

  @Override
  public @Nullable String getValue(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    return file.getString(section, subsection, name);
  }

  @Override
  public @NotNull Set<String> getSubsections(@NotNull String section) {
    return file.getSubsections(section);
  }

  @Override
  public boolean hasSection(@NotNull String section) {
    return file.getSections().stream().anyMatch(s -> s.equalsIgnoreCase(section));
  }

  @Override
  public boolean hasValues(@NotNull String section, @Nullable String subsection) {
    return !file.getNames(section, subsection).isEmpty();
  }

  @Override
  public boolean containsKey(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    return file.getNames(section, subsection).stream().anyMatch(n -> n.equalsIgnoreCase(name));
  }

  @Override
  public void setValue(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull String value) {
    file.setString(section, subsection, name, value);
  }

  @Override
  public void unset(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    file.unset(section, subsection, name);
  }
}
