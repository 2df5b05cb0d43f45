package norterex;

import org.jetbrains.annotations.NotNull;

/** The settings that commands of a window read (from the window's settings file). */
public final class CommandSettings {
  private final SettingsStore store;

  public CommandSettings(@NotNull SettingsStore store) {
    this.store = store;
  }

  public boolean getBoolean(@NotNull String key, boolean defaultValue) {
    // Reads straight from the window's store each time, with no caching here.
    return store.getBoolean(key, defaultValue);
  }
}
