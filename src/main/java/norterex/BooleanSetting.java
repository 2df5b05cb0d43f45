/*
 * Binds one key of a settings properties object to a boolean. get reads the key with the stored
 * default as the fallback, and set writes the value back to the same properties.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A yes/no value of a settings file, with its default. */
public final class BooleanSetting {
  private final String key;
  private final boolean defaultValue;
  private final SettingsFile.Properties properties;

  public BooleanSetting(@NotNull String key, boolean defaultValue, @NotNull SettingsFile.Properties properties) {
    this.key = key;
    this.defaultValue = defaultValue;
    this.properties = properties;
  }

  public boolean get() {
    return properties.getBoolean(key, defaultValue);
  }

  public void set(boolean value) {
    properties.setBoolean(key, value);
  }
}
