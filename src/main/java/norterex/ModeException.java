package norterex;

/** An action needs another view mode (e.g. the working tree); never reported as an error. */
public class ModeException extends GitException {
  /**
   * Carries only a message; callers tell it apart by its type.
   */
  public ModeException(String message) {
    super(message);
  }
}
