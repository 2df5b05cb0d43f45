package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The application's system properties under another name, with typed {@code get} shortcuts. */
public final class Settings2 extends SystemProperties {
  private Settings2() {
  }

  public static boolean get(@NotNull String name, boolean defaultValue) {
    return getBoolean(name, defaultValue);
  }

  /**
   * Reads the same value as get(name, defaultValue).
   */
  public static boolean a(@NotNull String name, boolean defaultValue) {
    return getBoolean(name, defaultValue);
  }

  public static String get(@NotNull String name, @Nullable String defaultValue) {
    return getString(name, defaultValue);
  }
}
