/*
 * A pair of two nullable values in final public fields; toString prints them as (first, second),
 * e.g. (a, 1).
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/** Two values that belong together. */
public final class ValuePair<A, B> {
  public final A first;
  public final B second;

  public ValuePair(@Nullable A first, @Nullable B second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public String toString() {
    return "(" + first + ", " + second + ")";
  }
}
