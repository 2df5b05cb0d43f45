package norterex;

/** A ref's object (after peeling tags) is no commit. */
public class NotCommitException extends Exception {
  /**
   * Checked, so callers have to handle a ref that doesn't reach a commit.
   */
  public NotCommitException(String message) {
    super(message);
  }
}
