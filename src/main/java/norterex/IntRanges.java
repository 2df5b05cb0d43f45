/*
 * Builds FocusRanges from 0 up to the given upper value.
 */
package norterex;

/**
 * Level ranges.
 */
final class IntRanges {
  private IntRanges() {
  }

  static FocusRanges upTo(int upper) {
    return new FocusRanges(0, upper);
  }
}
