package norterex;

import java.util.Objects;

/**
 * Immutable triple of values, compared by all three.
 */
public final class CacheKey<A, B, C> {
  public final A first;
  public final B second;
  public final C third;
  // the same values under the names of a (repository, account) key
  public final A spec;
  public final B account;

  public CacheKey(A first, B second, C third) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.spec = first;
    this.account = second;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof CacheKey)) {
      return false;
    }
    final CacheKey other = (CacheKey) o;
    // Null parts are allowed and equal each other.
    return Objects.equals(first, other.first) && Objects.equals(second, other.second) && Objects.equals(third, other.third);
  }

  @Override
  public int hashCode() {
    return Objects.hash(first, second, third);
  }

  @Override
  public String toString() {
    return "(" + first + ", " + second + ", " + third + ")";
  }
}
