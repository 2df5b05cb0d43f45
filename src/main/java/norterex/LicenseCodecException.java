package norterex;

/** An evaluation or activation file or response could not be read or fetched. */
public class LicenseCodecException extends Exception {
  /**
   * EvaluationCodec failures reach the future's fail, just like IOException does.
   */
  public LicenseCodecException(String message) {
    super(message);
  }

  public LicenseCodecException(String message, Throwable cause) {
    super(message, cause);
  }
}
