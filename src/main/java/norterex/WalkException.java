package norterex;

/**
 * A tree walk could not read the tree.
 */
public class WalkException extends RuntimeException {
  /**
   * Unchecked, so walk callbacks can throw it out through the walk.
   */
  public WalkException(String message, Throwable cause) {
    super(message, cause);
  }
}
