package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The lines of a text. */
public final class Lines {
  private Lines() {
  }

  /** The lines split at LF, CRLF or CR; with terminators each line keeps its line break. */
  public static @NotNull List<String> split(@NotNull String text, boolean withTerminators) {
    final List<String> lines = new ArrayList<>();
    int start = 0;
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      if (c == '\n' || c == '\r') {
        // CR followed by LF is one break; a lone CR or a lone LF also ends a line.
        final int end = c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n' ? i + 2 : i + 1;
        lines.add(text.substring(start, withTerminators ? end : i));
        // Skips the LF of a CRLF so it does not end another, empty line.
        i = end - 1;
        start = end;
      }
    }
    // No empty last line after a final break: "a\nb\n" gives two lines, "a\nb" also two.
    if (start < text.length()) {
      lines.add(text.substring(start));
    }
    return lines;
  }

  public static boolean isBlank(@NotNull String line) {
    return line.isBlank();
  }
}
