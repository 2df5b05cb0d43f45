package norterex;

/** The debug switches: -Dnorterex.debug=true, and -Dnorterex.debug.actions=true for the debug actions. */
public final class JA {
  /**
   * Read once when the class loads; e() rereads its property on every call.
   */
  public static final boolean b = Boolean.getBoolean("norterex.debug.actions");

  private JA() {
  }

  /** Whether the program runs in debug mode. */
  public static boolean e() {
    return Boolean.getBoolean("norterex.debug");
  }
}
