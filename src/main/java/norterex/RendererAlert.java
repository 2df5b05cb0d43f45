package norterex;

/** Whether the warning about a missing renderer is suppressed. */
public final class RendererAlert {

  /**
   * Volatile, so a write on one thread is seen on the others.
   */
  private static volatile boolean suppressed;

  private RendererAlert() {
  }

  public static void setSuppressed(boolean suppressed) {
    RendererAlert.suppressed = suppressed;
  }
}
