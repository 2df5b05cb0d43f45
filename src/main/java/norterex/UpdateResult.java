package norterex;

/** What setting a graph's rows did: nothing (unchanged or disposed), set them, or also changed the selection. */
enum UpdateResult {
  /**
   * Callers can tell an unchanged selection (set) from a changed one (updated).
   */
  notSet, set, updated
}
