/*
 * Throws IllegalStateException with a fixed message when the condition is false.
 */
package norterex;

public final class Invariants {
  private Invariants() {
  }

  public static void check(boolean condition) {
    if (!condition) {
      throw new IllegalStateException("invariant violated");
    }
  }
}
