/*
 * Wraps a JGit Config and hands reads and writes to it. SetValue and unset change only this Config
 * object, and nothing here writes it back to a file. HasSection and containsKey compare names
 * without regard to case. HeadBranchOf reads init.defaultBranch to name the first branch of a new
 * repository.
 */
package norterex;

import java.nio.file.Path;
import java.util.Set;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git configuration (with its base configurations); changes stay in memory.
 */
public class GitConfig implements ConfigSettings {
  protected final Config config;

  public GitConfig(@NotNull Config config) {
    this.config = config;
  }

  public boolean getBoolean(@NotNull String section, @Nullable String subsection, @NotNull String name, boolean defaultValue) {
    return config.getBoolean(section, subsection, name, defaultValue);
  }

  public @Nullable String getString(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    return config.getString(section, subsection, name);
  }

  @Override
  public @NotNull Set<String> getSubsections(@NotNull String section) {
    return config.getSubsections(section);
  }

  // the config file read, null for a config not backed by a file
  public @Nullable Path getPath() {
    // Both checks are needed because a FileBasedConfig may still have no file, and that case also
    // gives null.
    return config instanceof FileBasedConfig && ((FileBasedConfig) config).getFile() != null
           ? ((FileBasedConfig) config).getFile().toPath() : null;
  }

  @Override
  public @Nullable String getValue(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    return config.getString(section, subsection, name);
  }

  @Override
  public boolean hasSection(@NotNull String section) {
    // Section names are matched ignoring case, so asking for "Remote" finds a "remote" section.
    return config.getSections().stream().anyMatch(s -> s.equalsIgnoreCase(section));
  }

  @Override
  public boolean hasValues(@NotNull String section, @Nullable String subsection) {
    // This is true when the section or subsection holds at least one name.
    return !config.getNames(section, subsection).isEmpty();
  }

  @Override
  public boolean containsKey(@NotNull String section, @Nullable String subsection, @NotNull String name) {
    // Names are matched ignoring case, like the section names in hasSection.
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

  /**
   * This two-argument form reads the key with no subsection.
   */
  public boolean getBoolean(@NotNull String section, @NotNull String name, boolean defaultValue) {
    return config.getBoolean(section, name, defaultValue);
  }

  // the branch a new repository starts on: init.defaultBranch, else "master"
  public static @NotNull RefName headBranchOf(@NotNull GitConfig config) {
    final String name = config.getString("init", null, "defaultBranch");
    // An empty value counts as unset, so defaultBranch set to "" still gives "master".
    return RefName.of(name != null && !name.isEmpty() ? name : "master");
  }
}
