package norterex;

import java.nio.file.Path;

import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository's Git configuration as the model reads it; changes stay in memory.
 */
public class Config extends GitConfig implements ConfigSettings {
  public Config(@NotNull org.eclipse.jgit.lib.Config config) {
    super(config);
  }

  // the config file read, null for a config not backed by a file
  public @Nullable Path getPath() {
    return config instanceof FileBasedConfig && ((FileBasedConfig) config).getFile() != null
           ? ((FileBasedConfig) config).getFile().toPath() : null;
  }

  @Override
  public @Nullable String getValue(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    return config.getString(section, subsection, name);
  }

  @Override
  public boolean hasSection(@NotNull String section) {
    return config.getSections().stream().anyMatch(s -> s.equalsIgnoreCase(section));
  }

  @Override
  public boolean hasValues(@NotNull String section, @Nullable String subsection) {
    return !config.getNames(section, subsection).isEmpty();
  }

  @Override
  public boolean containsKey(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    return config.getNames(section, subsection).stream().anyMatch(n -> n.equalsIgnoreCase(name));
  }

  @Override
  public void setValue(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull String value) {
    config.setString(section, subsection, name, value);
  }

  @Override
  public void unset(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    config.unset(section, subsection, name);
  }
}
