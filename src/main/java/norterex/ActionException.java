package norterex;

/** A failure of an editor action, naming the action. */
public final class ActionException extends RuntimeException {
  public ActionException(String message, Throwable cause) {
    super(message, cause);
  }
}
