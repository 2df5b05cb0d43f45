package norterex;

/** What a command of a view works on: the view's current selection. */
public interface CommandContext {
  /** Whether a Git command is running for it now; a plain selection runs none. */
  default boolean isProcessingCommand() {
    // A context that runs commands has to override this to report true.
    return false;
  }
}
