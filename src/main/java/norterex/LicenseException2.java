package norterex;

/**
 * Exception with a message and a hint, thrown when a license or evaluation can not be stored.
 */
public class LicenseException2 extends Exception {
  public final String message;
  public final String hint;

  public LicenseException2(String message, String hint) {
    super(message);

    this.message = message;
    this.hint = hint;
  }
}
