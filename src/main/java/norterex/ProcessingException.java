package norterex;

/**
 * A graph processor failed while handling a provisional graph.
 */
public class ProcessingException extends RuntimeException {
  /**
   * The cause is kept, so the processor's own failure stays in the stack trace.
   */
  public ProcessingException(String message, Throwable cause) {
    super(message, cause);
  }
}
