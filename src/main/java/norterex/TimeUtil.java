/*
 * Gives wall-clock time in milliseconds since the Unix epoch.
 */
package norterex;

public final class TimeUtil {
  private TimeUtil() {
  }

  public static long currentMillis() {
    return System.currentTimeMillis();
  }
}
