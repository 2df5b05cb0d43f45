package norterex;

/** A ref's object id names no object of the repository. */
public class InvalidObjectIdException extends Exception {
  /**
   * Checked, so every caller must handle a ref without an object.
   */
  public InvalidObjectIdException(String message) {
    super(message);
  }
}
