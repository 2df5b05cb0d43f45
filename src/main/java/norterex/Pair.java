/*
 * An immutable pair compared by value. The fields a and b hold the same values as first and
 * second.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class Pair<A, B> {
  public final A first;
  public final B second;
  // the same values, as the dialogs' results name them
  public final A a;
  public final B b;

  public Pair(@Nullable A first, @Nullable B second) {
    this.first = first;
    this.second = second;
    this.a = first;
    this.b = second;
  }

  @Override
  public boolean equals(Object o) {
    // Only first and second are compared, because a and b always hold the same values. Any Pair
    // matches, whatever its type arguments.
    return o instanceof Pair && Objects.equals(first, ((Pair<?, ?>) o).first) && Objects.equals(second, ((Pair<?, ?>) o).second);
  }

  @Override
  public int hashCode() {
    return Objects.hash(first, second);
  }
}
