package norterex;

/** What the working tree of a row holds: nothing, changes, or conflicts. */
enum ChangeStatus {
  /**
   * Declaration order runs from NONE to CONFLICTS; reordering changes ordinal and compareTo.
   */
  NONE, CHANGES, CONFLICTS
}
