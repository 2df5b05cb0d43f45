package norterex;

/** The fixed options of one status scanner; only the case handling is read. */
public final class Empty {
  private final boolean ignoreCase;

  public Empty(boolean ignoreCase, boolean hasLfsDir, boolean lfsEnabled, boolean evaluateLfs) {
    this.ignoreCase = ignoreCase;
  }

  public boolean isIgnoreCase() {
    return ignoreCase;
  }
}
