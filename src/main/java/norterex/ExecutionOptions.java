package norterex;

/** How the Git commands of a job run; DEFAULT: as the repository's config says. */
public final class ExecutionOptions {
  /**
   * The only instance, since the constructor is private.
   */
  public static final ExecutionOptions DEFAULT = new ExecutionOptions();

  private ExecutionOptions() {
  }
}
