package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the application's Java system properties. An application setting {@code name} is read from
 * the system property {@code norterex.name} (see {@link #getKey}); {@link #getRaw} reads a property
 * by its full name.
 */
public class SystemProperties {
  public static final String PREFIX = "norterex.";

  /**
   * Read once at class loading; null when unset or when reading is denied.
   */
  public static final String OS_NAME = getRaw("os.name");
  public static final String OS_VERSION = getRaw("os.version");
  public static final String USER_HOME = getRaw("user.home");
  public static final String USER_NAME = getRaw("user.name");

  protected SystemProperties() {
  }

  @NotNull
  public static String getKey(@NotNull String name) {
    return PREFIX + name;
  }

  @Nullable
  public static String getRaw(@NotNull String key) {
    try {
      return System.getProperty(key);
    } catch (SecurityException e) {
      return null;
    }
  }

  public static String getString(@NotNull String name, @Nullable String defaultValue) {
    final String value = getRaw(getKey(name));
    return value != null ? value : defaultValue;
  }

  public static boolean getBoolean(@NotNull String name, boolean defaultValue) {
    return getBooleanByKey(getKey(name), defaultValue);
  }

  public static boolean getBooleanByKey(@NotNull String key, boolean defaultValue) {
    final String value = getRaw(key);
    if (value == null) {
      return defaultValue;
    }
    // Only "true" in any case, after trimming, is true; any other present value gives false, not
    // the default.
    return Boolean.parseBoolean(value.trim());
  }

  /** Gives the int setting clamped to {@code min..max}, or the default when missing or invalid. */
  public static int getInt(@NotNull String name, int min, int max, int defaultValue) {
    final String value = getRaw(getKey(name));
    if (value == null) {
      return defaultValue;
    }
    try {
      // The default is not clamped. E.g. with min 1 and max 100, "250" gives 100, " 7 " gives 7,
      // and "x" gives the default.
      return Math.max(min, Math.min(max, Integer.parseInt(value.trim())));
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }
}
