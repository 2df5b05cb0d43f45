/*
 * Turns a string into a quoted, escaped form for log lines. Null becomes the bare word null,
 * unquoted, so it can't be mistaken for the text "null".
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/** Text for log lines: quoted, with line breaks, tabs and other control characters escaped. */
public final class LogStrings {
  private LogStrings() {
  }

  public static String escape(@Nullable String text) {
    if (text == null) {
      return "null";
    }
    final StringBuilder sb = new StringBuilder("\"");
    for (char c : text.toCharArray()) {
      switch (c) {
        case '\n' -> sb.append("\\n");
        case '\r' -> sb.append("\\r");
        case '\t' -> sb.append("\\t");
        case '"' -> sb.append("\\\"");
        case '\\' -> sb.append("\\\\");
        default -> {
          // Other control characters and DEL become a two-digit hex escape; for example char 1
          // becomes \x01.
          if (c < 32 || c == 127) {
            sb.append(String.format("\\x%02x", (int)c));
          } else {
            sb.append(c);
          }
        }
      }
    }
    return sb.append('"').toString();
  }
}
