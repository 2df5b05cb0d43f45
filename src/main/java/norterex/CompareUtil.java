package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Comparisons that allow null: null comes after every value. */
final class CompareUtil {
  static <T> int compareNullable(@Nullable T a, @Nullable T b, @NotNull Comparator<? super T> order) {
    // Null sorts last: compareNullable(null, x, o) is 1, and compareNullable(x, null, o) is -1.
    return a == null ? (b == null ? 0 : 1) : b == null ? -1 : order.compare(a, b);
  }

  // the first of the values in the order, null when all are null
  @SafeVarargs
  @Nullable
  static <T> T selectBest(@NotNull Comparator<? super T> order, @NotNull T... values) {
    // best starts as null, so the first non-null value always replaces it. Because the test is a
    // strict <, a tie keeps the earlier value.
    T best = null;
    for (T value : values) {
      if (compareNullable(value, best, order) < 0) {
        best = value;
      }
    }
    return best;
  }
}
