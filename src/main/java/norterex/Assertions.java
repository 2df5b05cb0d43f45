package norterex;

public final class Assertions {
  private Assertions() {
  }

  // true when the JVM runs with -ea for this package
  public static boolean isEnabled() {
    boolean enabled = false;
    // The assignment inside assert runs only when assertions are enabled.
    assert enabled = true;
    return enabled;
  }
}
