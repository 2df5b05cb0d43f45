package norterex;

/** How a revealed commit becomes selected: replacing the selection, or added to it. */
enum RevealMode {
  /**
   * SET replaces the selection; ADD keeps it.
   */
  SET, ADD
}
