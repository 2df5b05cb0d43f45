package norterex;

/** A scan failed because the repository lacks an object. */
public class ScanFailure extends ScanException {
  /**
   * Carries only the cause, with no key or detail of its own.
   */
  public ScanFailure(Throwable cause) {
    super(cause);
  }
}
