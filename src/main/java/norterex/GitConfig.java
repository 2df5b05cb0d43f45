package norterex;

import java.util.Set;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read access to a Git configuration (with its base configurations).
 */
public class GitConfig {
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

  public @NotNull Set<String> getSubsections(@NotNull String section) {
    return config.getSubsections(section);
  }

  public boolean getBoolean(@NotNull String section, @NotNull String name, boolean defaultValue) {
    return config.getBoolean(section, name, defaultValue);
  }

  // the branch a new repository starts on: init.defaultBranch, else "master"
  public static @NotNull RefName headBranchOf(@NotNull GitConfig config) {
    final String name = config.getString("init", null, "defaultBranch");
    return RefName.of(name != null && !name.isEmpty() ? name : "master");
  }
}
