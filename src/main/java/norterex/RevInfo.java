package norterex;

/**
 * Position of a commit in the walk; EMPTY when unknown.
 */
public class RevInfo {
  /**
   * -1 means no generation is known.
   */
  public static final RevInfo EMPTY = new RevInfo(-1);
  private final int generation;

  public RevInfo(int generation) {
    this.generation = generation;
  }

  public int generation() {
    return generation;
  }

  // the path a node is shown for; a whole-repository walk has none
  public RepoPath node(boolean create) {
    // Always null in this class.
    return null;
  }
}
