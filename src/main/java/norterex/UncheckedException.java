package norterex;

/** Wraps a checked exception. */
public class UncheckedException extends RuntimeException {
  public UncheckedException() {
  }

  public UncheckedException(String message) {
    super(message);
  }

  public UncheckedException(Throwable cause) {
    super(cause);
  }
}
