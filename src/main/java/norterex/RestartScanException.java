package norterex;

/**
 * The working tree changed in a way that needs a fresh scan.
 */
public class RestartScanException extends RuntimeException {
  public RestartScanException() {
    // Unchecked, so it can leave a scan from any depth.
    super("restart scan");
  }
}
