package norterex;

import org.jetbrains.annotations.Nullable;

/** Comparisons for sorting refs; null sorts first, true after false. */
final class Ordering {
  private Ordering() {
  }

  static int compare(boolean a, boolean b) {
    return Boolean.compare(a, b);
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  static int compare(@Nullable Comparable a, @Nullable Comparable b) {
    if (a == null || b == null) {
      // Null sorts before any value and two nulls are equal; for example compare(null, "a")
      // returns -1.
      return a == b ? 0 : a == null ? -1 : 1;
    }
    return a.compareTo(b);
  }

  // caseSensitive like git (byte order), else ignoring case
  static int compare(@Nullable String a, @Nullable String b, boolean caseSensitive) {
    if (a == null || b == null) {
      return compare((Comparable) a, (Comparable) b);
    }
    // Case-sensitive compares by char, so "B" sorts before "a"; ignoring case, "a" sorts before
    // "B".
    return caseSensitive ? a.compareTo(b) : a.compareToIgnoreCase(b);
  }
}
