/*
 * Reads the JVM default locale on every call, so later changes to the default show.
 */
package norterex;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public final class LocaleUtil {
  private LocaleUtil() {
  }

  @Nullable
  public static Locale getLocale() {
    return Locale.getDefault();
  }
}
