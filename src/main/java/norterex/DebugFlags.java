/*
 * Reads debug switches from system properties through SystemProperties; each defaults to false
 * when its property is not set.
 */
package norterex;

public final class DebugFlags {
  private DebugFlags() {
  }

  public static boolean isDevelopmentBuild() {
    return SystemProperties.getBoolean("debug.developmentBuild", false);
  }

  public static boolean isProfiling() {
    return SystemProperties.getBoolean("debug.profiling", false);
  }

  public static boolean isRunningTests() {
    return SystemProperties.getBoolean("debug.runningTests", false);
  }

  public static boolean isStrictMode() {
    return SystemProperties.getBoolean("debug.strict", false);
  }
}
