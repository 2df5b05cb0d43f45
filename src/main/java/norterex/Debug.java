package norterex;

public final class Debug {
  private Debug() {
  }

  // debug checks are on in development builds and in strict mode
  public static boolean isEnabled() {
    return DebugFlags.isDevelopmentBuild() || DebugFlags.isStrictMode();
  }
}
