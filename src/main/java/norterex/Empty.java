package norterex;

/** The fixed options of one status scanner; only the case handling is read. */
public final class Empty {
  /**
   * All options off: case-sensitive matching and no descent into untracked directories.
   */
  public static final Empty EMPTY = new Empty(false, false, false, false, false);

  private final boolean ignoreCase;
  private final boolean descendUntracked;

  public Empty(boolean ignoreCase, boolean hasLfsDir, boolean lfsEnabled, boolean evaluateLfs, boolean descendUntracked) {
    this.ignoreCase = ignoreCase;
    this.descendUntracked = descendUntracked;
  }

  public boolean isIgnoreCase() {
    return ignoreCase;
  }

  public boolean isDescendUntracked() {
    return descendUntracked;
  }
}
