package norterex;

/**
 * One-time setup of path handling; on this platform only the default file system is used.
 */
public final class PathSupport {
  private static volatile boolean initialized;

  private PathSupport() {
  }

  /**
   * Repeated calls only set the flag again.
   */
  public static void init() {
    initialized = true;
  }
}
