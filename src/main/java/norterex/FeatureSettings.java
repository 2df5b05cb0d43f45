package norterex;

import org.jetbrains.annotations.NotNull;

/** The feature-workflow settings of a repository, read from its Git config. */
public final class FeatureSettings {
  private final ConfigSettings config;

  public FeatureSettings(@NotNull ConfigSettings config) {
    this.config = config;
  }

  // the program's settings, where the workflow remembers the user's answers
  public @NotNull SettingsStore getOptions() {
    // The program-wide settings, not this repository's config.
    return com.miratra.norterex.AppContext.getInstance().getConfig();
  }

  public @NotNull BranchPolicy getBranchPolicy() {
    // A new policy is built from the config on each call.
    return BranchPolicy.of(config);
  }
}
