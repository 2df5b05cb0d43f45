/*
 * An unchecked exception whose message is always "cancelled".
 */
package norterex;

public class CancelledException extends RuntimeException {
  public CancelledException() {
    super("cancelled");
  }
}
