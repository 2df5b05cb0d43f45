package norterex;

/** The kind of things an operation with progress works through. */
public enum ResourceType {
  /**
   * Each constant names one kind of item an operation counts.
   */
  FILE, COMMIT, REF
}
