package norterex;

import org.jetbrains.annotations.NotNull;

/** The settings of the user interface (ui-state.yml). */
public final class UiSettings {
  private final SettingsStore store;

  public UiSettings(@NotNull SettingsStore store) {
    this.store = store;
  }

  // the value of key, else of fallbackKey, else ""
  public @NotNull String get(@NotNull String key, @NotNull String fallbackKey) {
    // Non-string values are turned into text. For example, a stored 5 gives "5".
    final Object value = store.get(key);
    if (value != null) {
      return String.valueOf(value);
    }
    // Used only when key has no value. When neither key has a value, the result is "".
    final Object fallback = store.get(fallbackKey);
    return fallback != null ? String.valueOf(fallback) : "";
  }

  public void set(@NotNull String key, @NotNull String value) {
    // Each set is saved at once.
    store.set(key, value);
    store.save(false);
  }
}
