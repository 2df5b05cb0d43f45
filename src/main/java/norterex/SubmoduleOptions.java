package norterex;

/** How submodules are updated after a pull: also nested submodules (recursive) or not. */
public final class SubmoduleOptions {
  private final boolean recursive;

  public SubmoduleOptions(boolean recursive) {
    this.recursive = recursive;
  }

  /**
   * When true, SubmoduleState.update adds --recursive.
   */
  public boolean isRecursive() {
    return recursive;
  }
}
