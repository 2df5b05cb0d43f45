package norterex;

/**
 * Bit masks over the conflict stages of an index entry: PRIMARY is "ours" (stage 2), SECONDARY is
 * "theirs" (stage 3).
 */
public final class StageBits {
  public static final int BASE = 2;
  public static final int PRIMARY = 4;
  public static final int SECONDARY = 8;

  private StageBits() {
  }

  public static boolean contains(int bits, int mask) {
    // True only when every bit of the mask is set: contains(6, PRIMARY) is true, contains(6, 12)
    // false.
    return (bits & mask) == mask;
  }
}
