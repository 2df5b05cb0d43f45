/*
 * Static helpers that shorten and format commit id strings from three settings. The short length
 * is read once when the class loads, while the copy-full and uppercase options are read on every
 * call.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class CommitIds {
  public static final int shortShaLength = new ShortShaLengthOption().getValue();
  private static final BooleanProperty copyFullOption = new CopyFullIdOption();
  private static final BooleanProperty uppercaseOption = new CopyUppercaseIdOption();

  public static String shortenId(final @NotNull IdSource id) {
    return shortenId(id.getId());
  }

  /**
   * The id must have at least shortShaLength characters, else substring throws; with a length of
   * 8, a 40-character id keeps its first 8.
   */
  public static String shortenId(final @NotNull String id) {
    return id.substring(0, shortShaLength);
  }

  public static String copyId(final @NotNull IdSource id) {
    return copyId(id.getId());
  }

  public static String copyId(final @NotNull String id) {
    return formatId(id, !copyFullOption.getValue());
  }

  /**
   * Shortening happens before uppercasing, so with length 8 and uppercase on, "abcdef0123" becomes
   * "ABCDEF01".
   */
  public static String formatId(final @NotNull String id, final boolean shorten) {
    String result = id;
    if (shorten) {
      result = shortenId(result);
    }

    if (uppercaseOption.getValue()) {
      result = result.toUpperCase(Locale.ROOT);
    }

    return result;
  }
}
