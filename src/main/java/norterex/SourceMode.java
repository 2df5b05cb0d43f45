package norterex;

/** Where a session reads its commits from. */
public enum SourceMode {
  /**
   * The only constant.
   */
  DEFAULT
}
