package norterex;

/** What the counts of a progress report count. */
public enum ProgressUnit {
  /**
   * Tells whether done and total are item counts or byte counts.
   */
  ITEMS, BYTES
}
