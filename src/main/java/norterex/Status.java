package norterex;

/** Whether a working-tree node holds changes of its own directory (marked) or only leads to them. */
public enum Status {
  /**
   * MARKED for a node with changes of its own, DEFAULT otherwise.
   */
  DEFAULT, MARKED
}
