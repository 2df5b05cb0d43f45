package norterex;

/** Whether a working-tree scan keeps its results between refreshes. */
public enum LayoutPolicy {
  /**
   * The only value; its name is used as written.
   */
  permanent
}
