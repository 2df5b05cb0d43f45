/*
 * Package-private helper that orders two long values by delegating to Long.compare.
 */
package norterex;

/** Number helpers. */
final class Numbers {
  private Numbers() {
  }

  static int compare(long a, long b) {
    return Long.compare(a, b);
  }
}
