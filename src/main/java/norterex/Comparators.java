package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/** Combines comparators. */
public final class Comparators {
  private Comparators() {
  }

  // the first decides, the second breaks its ties
  @NotNull
  public static <T> Comparator<T> chain(@NotNull Comparator<T> first, @NotNull Comparator<T> second) {
    return (a, b) -> {
      final int cmp = first.compare(a, b);
      // The second comparator is called only when the first returns 0.
      return cmp != 0 ? cmp : second.compare(a, b);
    };
  }
}
