package norterex;

import org.jetbrains.annotations.NotNull;

/** The settings the feature workflow remembers its answers in. */
public final class FeatureConfig {
  /**
   * Kept as given, and getSettings returns this same store.
   */
  private final SettingsStore settings;

  public FeatureConfig(@NotNull SettingsStore settings) {
    this.settings = settings;
  }

  public @NotNull SettingsStore getSettings() {
    return settings;
  }
}
