package norterex;

/**
 * The level range of the commits a graph shows.
 */
public class FocusRanges {
  /**
   * Both bounds are fixed once built.
   */
  private final int lower;
  private final int upper;

  FocusRanges(int lower, int upper) {
    this.lower = lower;
    this.upper = upper;
  }

  public int lower() {
    return lower;
  }

  public int upper() {
    return upper;
  }
}
