package norterex;

/**
 * Counts started scans; the count only feeds debug logging.
 */
public final class ScanLifecycle {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.status.scanner");
  private static int count;

  private ScanLifecycle() {
  }

  /**
   * Synchronized, so concurrent scans each get a distinct number.
   */
  public static synchronized void begin() {
    count++;
    if (LOG.isDebugEnabled()) {
      LOG.debug("scan #" + count);
    }
  }
}
