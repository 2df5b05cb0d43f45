package norterex;

/** Order of commits in a graph traversal. */
public enum CommitOrder {
  /**
   * byTimeAndMerge is the only order.
   */
  byTimeAndMerge
}
