/*
 * Wraps one boolean key of a settings store, read with a default, and runs every listener after a
 * change it makes.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** A yes/no setting of a settings store that tells its listeners when it changes. */
final class ToggleSetting {
  private final SettingsStore store;
  private final String key;
  private final boolean defaultValue;
  /**
   * Copy-on-write, so a listener may add listeners while they run.
   */
  private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

  ToggleSetting(@NotNull SettingsStore store, @NotNull String key, boolean defaultValue) {
    this.store = store;
    this.key = key;
    this.defaultValue = defaultValue;
  }

  boolean isSet() {
    return store.getBoolean(key, defaultValue);
  }

  void set(boolean value) {
    // Writes and notifies only on a real change: setting the default on an unset key writes
    // nothing.
    if (value != isSet()) {
      store.setBoolean(key, value);
      listeners.forEach(Runnable::run);
    }
  }

  void addListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }
}
