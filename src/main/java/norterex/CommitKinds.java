package norterex;

/** Which commits a traversal visits. */
public enum CommitKinds {
  /**
   * ALL is the only kind, so every commit is visited.
   */
  ALL
}
