package norterex;

/** An object the scan needs is missing from the repository. */
public class ObjectMissingException extends RuntimeException {
  /**
   * Unchecked, so it passes through callers without throws clauses.
   */
  public ObjectMissingException(String message) {
    super(message);
  }
}
