package norterex;

import org.jetbrains.annotations.NotNull;

/** Whether a selection follows its source, kept under a key of a settings store. */
public final class SelectionSettings {
  private final SettingsStore store;
  private final String key;
  private final boolean defaultValue;

  public SelectionSettings(@NotNull SettingsStore store, @NotNull String key, boolean defaultValue) {
    this.store = store;
    this.key = key;
    this.defaultValue = defaultValue;
  }

  public boolean isEnabled() {
    // The default applies only while the key is unset in the store.
    return store.getBoolean(key, defaultValue);
  }

  public void setEnabled(boolean enabled) {
    // Written even when it equals the default, so the default stops applying.
    store.setBoolean(key, enabled);
  }
}
