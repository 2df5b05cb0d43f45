package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringUtil {
  private StringUtil() {
  }

  // the text without the given characters at its start (leading) and/or end (trailing)
  public static @NotNull String strip(@NotNull String text, @NotNull String chars, boolean leading, boolean trailing) {
    int start = 0;
    int end = text.length();
    // e.g. strip("--a-", "-", true, true) gives "a"; a text made only of the characters gives "".
    while (leading && start < end && chars.indexOf(text.charAt(start)) >= 0) {
      start++;
    }
    while (trailing && end > start && chars.indexOf(text.charAt(end - 1)) >= 0) {
      end--;
    }
    return text.substring(start, end);
  }

  // the number of characters both texts start with
  public static int commonPrefixLength(@NotNull String a, @NotNull String b) {
    final int max = Math.min(a.length(), b.length());
    int i = 0;
    // e.g. "prefix" and "preset" share "pre", so the result is 3.
    while (i < max && a.charAt(i) == b.charAt(i)) {
      i++;
    }
    return i;
  }

  // the number of characters both texts end with
  public static int commonSuffixLength(@NotNull String a, @NotNull String b) {
    final int max = Math.min(a.length(), b.length());
    int i = 0;
    // Compares from the ends inward; e.g. "walking" and "running" share "ing", so the result is 3.
    while (i < max && a.charAt(a.length() - 1 - i) == b.charAt(b.length() - 1 - i)) {
      i++;
    }
    return i;
  }

  public static boolean isEmpty(@Nullable String text) {
    return text == null || text.isEmpty();
  }

  /** Pads {@code text} behind with {@code ch} to {@code width} characters. */
  @NotNull
  public static String pad(@NotNull String text, int width, char ch) {
    // align 1 is not 0, so the padding goes behind.
    return pad(text, width, 1, ch);
  }

  // how many times ch stands at the end of text
  public static int countTrailing(@NotNull CharSequence text, char ch) {
    int count = 0;
    // e.g. "a//" with '/' gives 2; a text made only of ch gives its length.
    while (count < text.length() && text.charAt(text.length() - 1 - count) == ch) {
      count++;
    }
    return count;
  }

  // "(text)", or null for empty text
  public static @Nullable String parenthesize(@NotNull String text) {
    return text.isEmpty() ? null : "(" + text + ")";
  }

  @Nullable
  public static String emptyToNull(@Nullable String text) {
    return isEmpty(text) ? null : text;
  }

  @Nullable
  public static String trimToNull(@Nullable String text) {
    // A text of only whitespace becomes null as well.
    return text == null ? null : emptyToNull(text.trim());
  }

  public static boolean containsOnly(@NotNull String text, @NotNull String chars) {
    for (int i = 0; i < text.length(); i++) {
      // An empty text passes for any characters, so it gives true.
      if (chars.indexOf(text.charAt(i)) < 0) {
        return false;
      }
    }
    return true;
  }

  /** The bytes as text: printable ASCII as is, others as \xNN. */
  @NotNull
  public static String toDisplayString(@NotNull byte[] bytes) {
    final StringBuilder sb = new StringBuilder();
    for (byte b : bytes) {
      // Bytes are signed, so values from 0x80 up are negative and are escaped; & 0xff prints them
      // as two digits, e.g. -1 as \xff.
      if (b >= 0x20 && b < 0x7f) {
        sb.append((char)b);
      } else {
        sb.append(String.format("\\x%02x", b & 0xff));
      }
    }
    return sb.toString();
  }

  /** Appends the stream's bytes as hex numbers separated by spaces. */
  @NotNull
  public static StringBuilder appendBytes(@NotNull InputStream in, @NotNull StringBuilder sb) {
    try {
      for (int b = in.read(); b >= 0; b = in.read()) {
        // read gives 0 to 255, or -1 at the end, so every byte gets two digits; the text ends with
        // a space.
        sb.append(String.format("%02x ", b));
      }
    } catch (IOException e) {
      throw new UncheckedException(e);
    }
    return sb;
  }

  /** Appends the stream's content as UTF-8 text. */
  public static void appendContent(@NotNull InputStream in, @NotNull StringBuilder sb) throws IOException {
    // The whole stream is read into memory; malformed UTF-8 becomes replacement characters.
    sb.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
  }

  /** Null becomes "", and CR LF / CR line ends become LF. */
  @NotNull
  public static String normalize(@Nullable String text) {
    if (text == null) {
      return "";
    }
    // CR LF must be replaced first, or it would turn into two line ends.
    return text.replace("\r\n", "\n").replace('\r', '\n');
  }

  /** Gives {@code text} extended with {@code ch} up to {@code length} characters. */
  @NotNull
  public static String fill(@NotNull String text, int length, char ch) {
    final StringBuilder sb = new StringBuilder(text);
    // A text already at or above the length comes back unchanged.
    while (sb.length() < length) {
      sb.append(ch);
    }
    return sb.toString();
  }

  /**
   * Pads {@code text} with {@code ch} to {@code width} characters. {@code align} 0 puts the padding
   * in front (right-aligned text), any other value puts it behind.
   */
  @NotNull
  public static String pad(@NotNull String text, int width, int align, char ch) {
    // Longer text is never cut.
    if (text.length() >= width) {
      return text;
    }
    // e.g. pad("7", 3, 0, '0') gives "007".
    final String padding = fill("", width - text.length(), ch);
    return align == 0 ? padding + text : text + padding;
  }

  /**
   * Splits at every character of {@code delimiters}. Empty parts are kept; with
   * {@code returnDelimiters} each delimiter is returned as a part of its own as well.
   */
  @NotNull
  public static List<String> split(@NotNull String text, @NotNull String delimiters, boolean returnDelimiters) {
    final List<String> parts = new ArrayList<>();
    int start = 0;
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      if (delimiters.indexOf(c) >= 0) {
        // e.g. split("a,,b", ",", false) gives "a", "" and "b"; a trailing delimiter leaves a
        // trailing empty part.
        parts.add(text.substring(start, i));
        if (returnDelimiters) {
          parts.add(String.valueOf(c));
        }
        start = i + 1;
      }
    }
    // The rest after the last delimiter is always added, so an empty text gives one empty part.
    parts.add(text.substring(start));
    return parts;
  }

  /** Strips the padding from the left of the text: once, or every repetition if all is set. */
  @NotNull
  public static String padLeft(@NotNull String text, @NotNull String padding, boolean ignoreCase, boolean all) {
    String result = text;
    // An empty padding would match forever, so the text is then returned as is; e.g. "xxa" with
    // "x" and all gives "a".
    while (!padding.isEmpty() && result.regionMatches(ignoreCase, 0, padding, 0, padding.length())) {
      result = result.substring(padding.length());
      if (!all) {
        break;
      }
    }
    return result;
  }

  public static @NotNull String nullToEmpty(@Nullable String text) {
    return text == null ? "" : text;
  }

  /** The text without any occurrence of the character. */
  public static @NotNull String removeChar(@NotNull String text, char ch) {
    return text.indexOf(ch) < 0 ? text : text.replace(String.valueOf(ch), "");
  }

  /** Null for an empty text, else the text. */
  public static @Nullable String nullIfEmpty(@Nullable String text) {
    return emptyToNull(text);
  }

  /** Replaces every occurrence of {@code target} in the text by {@code replacement}. */
  @NotNull
  public static String replace(@NotNull String text, @NotNull String replacement, @NotNull String target) {
    // replacement comes before target; an empty target leaves the text as is, where String.replace
    // would insert between all characters.
    return target.isEmpty() ? text : text.replace(target, replacement);
  }

  /** The parts between the characters of {@code delimiters}; empty parts only if {@code keepEmpty}. */
  @NotNull
  public static List<String> tokenize(@NotNull String text, @NotNull String delimiters, boolean keepEmpty) {
    final List<String> tokens = new ArrayList<>();
    for (String part : split(text, delimiters, false)) {
      // e.g. tokenize(",a,,b", ",", false) gives "a" and "b".
      if (keepEmpty || !part.isEmpty()) {
        tokens.add(part);
      }
    }
    return tokens;
  }

  /** Strips the characters of {@code chars} from the start (if leading) and the end (if trailing). */
  @NotNull
  public static String trim(@NotNull String text, @NotNull String chars, boolean leading, boolean trailing) {
    int start = 0;
    int end = text.length();
    // e.g. trim("  x ", " ", true, false) gives "x "; the start < end check stops at an
    // all-stripped text.
    while (leading && start < end && chars.indexOf(text.charAt(start)) >= 0) {
      start++;
    }
    while (trailing && end > start && chars.indexOf(text.charAt(end - 1)) >= 0) {
      end--;
    }
    return text.substring(start, end);
  }

  // null, empty or only whitespace
  public static boolean isBlank(@Nullable String text) {
    // trim removes only characters up to U+0020, so other Unicode spaces count as content.
    return text == null || text.trim().isEmpty();
  }

  /** A message as a sentence: trimmed, a trailing colon dropped, ending with a period unless it ends with ".", "!" or "?". */
  public static @NotNull String stripSuffix(@NotNull String text, @NotNull String suffix) {
    // The suffix is removed once, and only when the text ends with it.
    return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
  }

  public static @NotNull String normalizeMessage(@Nullable String message) {
    String text = message == null ? "" : message.trim();
    // Colons are dropped again and again with any spaces before them; e.g. " Failed :: " becomes
    // "Failed.".
    while (text.endsWith(":")) {
      text = text.substring(0, text.length() - 1).trim();
    }
    // An empty message stays empty instead of becoming ".".
    if (!text.isEmpty() && !text.endsWith(".") && !text.endsWith("!") && !text.endsWith("?")) {
      text += ".";
    }
    return text;
  }
}
