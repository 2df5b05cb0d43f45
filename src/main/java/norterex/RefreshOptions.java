package norterex;

/** How a refresh treats untracked files when it counts working-tree changes. */
public final class RefreshOptions {
  private final boolean countUntracked;

  /**
   * True only for the untrackedMissing policy, as RefreshSettings builds it.
   */
  public RefreshOptions(boolean countUntracked) {
    this.countUntracked = countUntracked;
  }

  public boolean isCountUntracked() {
    return countUntracked;
  }
}
