package norterex;

// Switches on the check for generated files in SVN clones.
public final class CloneChecks {
  /**
   * volatile, so a call to enable on one thread is seen on others.
   */
  private static volatile boolean enabled;

  private CloneChecks() {
  }

  /**
   * One way only: nothing here switches it off again.
   */
  public static void enable() {
    enabled = true;
  }
}
