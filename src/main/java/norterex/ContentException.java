package norterex;

/**
 * Content of a file could not be prepared for comparison (for example, a failing filter).
 */
public class ContentException extends GitException {
  /**
   * Extends GitException, so handlers catching GitException also catch this.
   */
  public ContentException(String message) {
    super(message);
  }
}
