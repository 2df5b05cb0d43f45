/*
 * A runtime exception that carries a checked exception as its cause, so callers need not declare
 * it.
 */
package norterex;

/** Wraps a checked exception. */
public class UncheckedException extends RuntimeException {
  public UncheckedException() {
  }

  public UncheckedException(String message) {
    super(message);
  }

  public UncheckedException(String message, Throwable cause) {
    super(message, cause);
  }

  public UncheckedException(Throwable cause) {
    super(cause);
  }
}
