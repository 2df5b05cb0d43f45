package norterex;

import org.jetbrains.annotations.NotNull;

/** Comparisons of plain values for sorters. */
public final class Comparisons {
  private Comparisons() {
  }

  // true sorts before false
  public static int compare(boolean a, boolean b) {
    // For example, sorting {false, true} gives {true, false}.
    return a == b ? 0 : a ? -1 : 1;
  }

  public static int compare(int a, int b) {
    return Integer.compare(a, b);
  }

  public static int compare(@NotNull String a, @NotNull String b) {
    // This is String.compareTo by char values, so "B" sorts before "a".
    return a.compareTo(b);
  }
}
