package norterex;

/**
 * The views of a repository window: history, refs, stashes, reflog and working tree.
 */
public enum ViewMode {
  history, refs, stashes, reflog, wt;

  /**
   * The history view serves as the default mode.
   */
  public static final ViewMode DEFAULT = history;
}
