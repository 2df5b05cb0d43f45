package norterex;

/**
 * Lowest and highest level of the commits of a graph.
 */
class IdBounds {
  private final int lower;
  private final int upper;

  /**
   * Values are stored as given; lower is not checked against upper.
   */
  IdBounds(int lower, int upper) {
    this.lower = lower;
    this.upper = upper;
  }

  int lower() {
    return lower;
  }

  int upper() {
    return upper;
  }
}
