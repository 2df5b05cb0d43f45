package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Settings of how the rows of a view look; views rebuild their rows when they change. */
class RowSettings {
  @NotNull private final SettingsStore config;
  private final List<Runnable> listeners = new ArrayList<>();

  RowSettings(@NotNull SettingsStore config) {
    this.config = config;
  }

  @NotNull SettingsStore getConfig() {
    return config;
  }

  void addChangeListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  /** Sets a boolean row setting and tells the views when it changed. */
  void setBoolean(@NotNull String key, boolean value) {
    // Reads with the opposite as the default, so a missing key counts as changed and is written.
    if (config.getBoolean(key, !value) != value) {
      config.putBoolean(key, value);
      // Runs listeners only on a real change, on the caller's thread, in the order they were
      // added.
      listeners.forEach(Runnable::run);
    }
  }
}
