package norterex;

/** The options a repository window is opened with: the flag ActionBindings registers the repository actions by (isReadOnly). */
public class Options {
  private final boolean readOnly;

  /**
   * The read-only flag is fixed at construction and cannot change afterwards.
   */
  public Options(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public boolean isReadOnly() {
    return readOnly;
  }
}
