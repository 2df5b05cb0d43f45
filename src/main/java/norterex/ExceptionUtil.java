/*
 * Follows getCause until none is left or a throwable is its own cause.
 */
package norterex;

public final class ExceptionUtil {
  private ExceptionUtil() {
  }

  public static Throwable getRootCause(Throwable throwable) {
    Throwable cause = throwable;
    while (cause.getCause() != null && cause.getCause() != cause) {
      cause = cause.getCause();
    }
    return cause;
  }
}
