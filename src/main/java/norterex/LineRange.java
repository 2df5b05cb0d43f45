package norterex;

import org.jetbrains.annotations.NotNull;

/** A range of text: its start offset and its length. */
public final class LineRange {
  public final int start;
  public final int length;

  private LineRange(int start, int length) {
    this.start = start;
    this.length = length;
  }

  /**
   * A plain text range; its other-side fields stay 0.
   */
  public static @NotNull LineRange of(int start, int length) {
    return new LineRange(start, length);
  }

  // A range of lines matched to a range of the other text of a diff; both ends are inclusive
  // (an empty side ends one before its start).
  private int otherStart;
  private int otherEnd;

  public static @NotNull LineRange lines(int start, int end, int otherStart, int otherEnd) {
    final LineRange range = new LineRange(start, end - start);
    range.otherStart = otherStart;
    range.otherEnd = otherEnd;
    return range;
  }

  public int getStart() {
    return start;
  }

  public int getOtherStart() {
    return otherStart;
  }

  public int getOtherEnd() {
    return otherEnd;
  }

  public int getEnd() {
    return start + length;
  }

  @Override
  public String toString() {
    return start + "+" + length;
  }
}
