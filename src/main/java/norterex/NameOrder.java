package norterex;

import org.jetbrains.annotations.NotNull;

/** The order of file names: ignoring case, then by case. */
final class NameOrder {
  private NameOrder() {
  }

  static int compare(@NotNull String a, @NotNull String b) {
    final int result = String.CASE_INSENSITIVE_ORDER.compare(a, b);
    // Case only breaks ties, so "A" and "a" get a fixed order instead of comparing equal.
    return result != 0 ? result : a.compareTo(b);
  }
}
