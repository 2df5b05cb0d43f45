package norterex;

/** A model refresh was cancelled through its CancelFlag. */
public class RefreshCancelledException extends RuntimeException {
  /**
   * Unchecked, so it can leave a refresh through code that declares no exceptions.
   */
  public RefreshCancelledException() {
    super("refresh cancelled");
  }
}
