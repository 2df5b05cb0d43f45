package norterex;

/**
 * A refresh step failed reading the repository.
 */
public class RefreshException extends GitException {
  /**
   * Keeps the cause, so the failed read stays in the stack trace.
   */
  public RefreshException(String message, Throwable cause) {
    super(message, cause);
  }
}
