package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Git config values by key ("section.name"). */
public final class GitConfigKeys {
  public static final GitConfigKeys USER_NAME = new GitConfigKeys("user", "name");
  public static final GitConfigKeys USER_EMAIL = new GitConfigKeys("user", "email");

  private final String section;
  private final String name;

  /**
   * Private: the constants above are the only keys.
   */
  private GitConfigKeys(@NotNull String section, @NotNull String name) {
    this.section = section;
    this.name = name;
  }

  /** The value in the config, null when unset, empty or there is no config. */
  public @Nullable String get(@Nullable GitConfig config) {
    if (config == null) {
      return null;
    }
    final String value = config.getString(section, null, name);
    // Blank counts as unset. For example, "  x  " gives "x", and "   " gives null.
    return value == null || value.isBlank() ? null : value.trim();
  }
}
