package norterex;

/**
 * A command or graph build was cancelled by the user.
 */
public class CommandCancelledException extends CancelledException {
  /**
   * No message; the type alone marks the cancellation.
   */
  public CommandCancelledException() {
    super();
  }
}
