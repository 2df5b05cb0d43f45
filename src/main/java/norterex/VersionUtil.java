package norterex;

import org.jetbrains.annotations.Nullable;

public final class VersionUtil {
  private VersionUtil() {
  }

  /**
   * Compares dotted versions numerically part by part ("3.9" < "3.20"); a missing part counts as 0,
   * a non-numeric part compares by its leading digits. A null version is the smallest.
   */
  public static int compare(@Nullable String v1, @Nullable String v2) {
    if (v1 == null || v2 == null) {
      return v1 == null ? (v2 == null ? 0 : -1) : 1;
    }
    // Dot, dash, underscore and space all separate parts: "1.2-3" gives 1, 2, 3.
    final String[] p1 = v1.trim().split("[.\\-_ ]");
    final String[] p2 = v2.trim().split("[.\\-_ ]");
    for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
      // A missing part is 0, so "1.0" equals "1".
      final long n1 = i < p1.length ? leadingNumber(p1[i]) : 0;
      final long n2 = i < p2.length ? leadingNumber(p2[i]) : 0;
      if (n1 != n2) {
        return n1 < n2 ? -1 : 1;
      }
    }
    return 0;
  }

  private static long leadingNumber(String part) {
    int end = 0;
    // At most 18 digits, so parseLong never overflows a long.
    while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
      end++;
    }
    return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
  }
}
