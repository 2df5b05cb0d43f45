package norterex;

public final class ThreadUtil {
  private ThreadUtil() {
  }

  /** Sleeps the given number of seconds; an interrupt ends the sleep and is kept. */
  public static void sleep(double seconds) {
    try {
      // Anything under a millisecond is cut off: 0.0005 s sleeps 0 ms. A negative value makes
      // Thread.sleep throw IllegalArgumentException.
      Thread.sleep((long)(seconds * 1000));
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
