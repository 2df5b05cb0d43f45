package norterex;

/**
 * Building the log graph failed.
 */
public class GraphException extends ProcessingException {
  /**
   * Keeps the cause so the underlying failure stays in the stack trace.
   */
  public GraphException(String message, Throwable cause) {
    super(message, cause);
  }
}
