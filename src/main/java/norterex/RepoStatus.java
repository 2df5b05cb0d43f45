package norterex;

/**
 * How far a repository could be read: not yet known, not available (no readable config), only
 * partly read, ready, or fully OK.
 */
public enum RepoStatus {
  /**
   * ordinal() and compareTo follow the declaration order shown here.
   */
  UNKNOWN, UNAVAILABLE, PARTIAL, READY, OK
}
