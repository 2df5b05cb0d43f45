package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The configuration of a repository as read at one point in time.
 */
public final class ConfigSnapshot {
  private final GitConfig config;

  public ConfigSnapshot(@NotNull GitConfig config) {
    // The config is kept as given and is not copied here.
    this.config = config;
  }

  public @NotNull GitConfig getConfig() {
    return config;
  }
}
