/*
 * A checked exception that carries only a message.
 */
package norterex;

public class PathException extends Exception {
  public PathException(String message) {
    super(message);
  }
}
