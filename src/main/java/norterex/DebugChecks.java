package norterex;

public final class DebugChecks {
  private DebugChecks() {
  }

  /** Turns on Java assertions for classes loaded from now on. */
  public static void enable() {
    final ClassLoader loader = DebugChecks.class.getClassLoader();
    if (loader != null) {
      // Classes already loaded keep their assertion status. A null (bootstrap) loader is skipped.
      loader.setDefaultAssertionStatus(true);
    }
  }
}
