/*
 * Returns the largest of one or more ints; the required first argument means there is always a
 * result.
 */
package norterex;

/** Small arithmetic helpers. */
final class MathUtil {
  private MathUtil() {
  }

  static int max(int first, int... others) {
    int max = first;
    for (int value : others) {
      max = Math.max(max, value);
    }
    return max;
  }
}
