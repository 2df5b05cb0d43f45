package norterex;

/** How a command runs: quietly (only errors in the output) or not. */
public final class CommandOptions {
  /**
   * Not quiet, so all output is shown.
   */
  public static final CommandOptions DEFAULT = new CommandOptions(false);

  private final boolean quiet;

  public CommandOptions(boolean quiet) {
    this.quiet = quiet;
  }

  public boolean isQuiet() {
    return quiet;
  }
}
