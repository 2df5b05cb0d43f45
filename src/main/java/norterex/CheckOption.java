package norterex;

/** Options of a working-tree check. */
public enum CheckOption {
  /**
   * Sole value: a check with no special options.
   */
  NONE
}
