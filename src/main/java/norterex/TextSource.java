package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the user-visible text of a key, or the default. */
public final class TextSource {
  @NotNull
  public String a(@NotNull String key, @NotNull String defaultText) {
    final String text = Messages.get(key);
    // A lookup that gives null or the key itself counts as missing.
    return text != null && !text.equals(key) ? text : defaultText;
  }
}
