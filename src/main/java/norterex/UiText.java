package norterex;

import org.jetbrains.annotations.NotNull;

/** Text for a single line of the user interface: its first line, cut to a length a status line can show. */
public final class UiText {
  private static final int MAX_LENGTH = 200;

  private UiText() {
  }

  @NotNull
  public static String of(@NotNull String text) {
    // Only the text before the first '\n' is kept.
    final int newline = text.indexOf('\n');
    final String line = newline >= 0 ? text.substring(0, newline) : text;
    // Longer lines keep 199 characters plus "…", so a 250-character line becomes exactly 200.
    return line.length() > MAX_LENGTH ? line.substring(0, MAX_LENGTH - 1) + "\u2026" : line;
  }
}
