package norterex;

/** What a check for changes counts: DIRTY, changed tracked files. */
public enum CheckFlag {
  /**
   * Sole value; a check asking for it counts changed tracked files.
   */
  DIRTY
}
