package norterex;

/** What a graph's loading did: it started, rows arrived, it finished. */
enum ProgressEvent {
  /**
   * Only FINISHED ends loading; STARTED and ROWS both keep it.
   */
  STARTED, ROWS, FINISHED
}
