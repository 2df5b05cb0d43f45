package norterex;

/** A server answered a request with an HTTP error status. */
public class LicenseException extends Exception {
  private final int status;

  public LicenseException(int status, String message) {
    super(message);
    this.status = status;
  }

  /**
   * The HTTP status code the server answered with.
   */
  public int getStatus() {
    return status;
  }
}
