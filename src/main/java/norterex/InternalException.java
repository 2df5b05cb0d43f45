/*
 * Unchecked exception that carries only a message, with no cause.
 */
package norterex;

public class InternalException extends RuntimeException {
  public InternalException(String message) {
    super(message);
  }
}
