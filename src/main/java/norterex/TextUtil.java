package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Text helpers for commit messages.
 */
public final class TextUtil {
  private TextUtil() {
  }

  // strips the characters of leading from the start and those of trailing from the end
  public static @NotNull String trim(@NotNull String text, @NotNull String leading, @NotNull String trailing) {
    int start = 0;
    int end = text.length();
    // E.g. trim("--a--", "-", "") gives "a--".
    while (start < end && leading.indexOf(text.charAt(start)) >= 0) {
      start++;
    }
    // end > start keeps the two ends from crossing; an all-trimmed text gives "".
    while (end > start && trailing.indexOf(text.charAt(end - 1)) >= 0) {
      end--;
    }
    return text.substring(start, end);
  }

  public static @NotNull String replace(@NotNull String text, @NotNull String target, @NotNull String replacement) {
    // Every occurrence, literally; target is not a regex.
    return text.replace(target, replacement);
  }

  // a menu item text: '&' kept from becoming a mnemonic, "..." appended (the item opens a dialog)
  public static @NotNull String toMenuText(@NotNull String text) {
    // E.g. "Save & Close" gives "Save && Close...".
    return text.replace("&", "&&") + "...";
  }

  // line ends as LF
  public static @NotNull String normalize(@NotNull String text) {
    return StringUtil.normalize(text);
  }
}
