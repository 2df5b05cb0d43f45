package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/** Cuts a text to a pixel width, ending it with an ellipsis when it had to be cut. */
final class TextClipper {
  static final TextClipper INSTANCE = new TextClipper();
  private static final String ELLIPSIS = "\u2026";

  private TextClipper() {
  }

  @NotNull
  String clip(@NotNull String text, int width, @NotNull GC gc) {
    if (gc.stringExtent(text).x <= width) {
      return text;
    }
    int low = 0;
    int high = text.length();
    // the longest prefix that fits with the ellipsis
    while (low < high) {
      // Rounds up so low always advances; rounding down could loop forever when high is low + 1.
      final int mid = (low + high + 1) / 2;
      if (gc.stringExtent(text.substring(0, mid) + ELLIPSIS).x <= width) {
        low = mid;
      } else {
        high = mid - 1;
      }
    }
    // Not even one character fits with the ellipsis: empty rather than a lone ellipsis.
    return low == 0 ? "" : text.substring(0, low) + ELLIPSIS;
  }
}
