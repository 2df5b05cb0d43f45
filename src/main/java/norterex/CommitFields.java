package norterex;

/** The parts of a commit to read. */
public enum CommitFields {
  /**
   * AUTHOR is the only part that can be named.
   */
  AUTHOR
}
