/*
 * Collapses a commit message into a single line with a length cap. Each non-blank line is trimmed,
 * its tabs are turned into spaces, and it is joined to the previous line with a configurable
 * separator; the joined text is then cut to a limit and marked with an ellipsis. The public entry
 * points differ only in the limit and in whether reading stops at the first blank line after text,
 * and every non-null call ends in shortenLines. The limits, separator and title flags are read
 * once, from their property objects, when the class is initialized.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class that allows shortening commit messages
 */
public class CommitMessageShortener {
  /**
   * Read once at class load, so changing the property later has no effect here; ShortLimitProp
   * declares a default of 100 and a range of 10 to 100000.
   */
  public static final int shortLimit = new ShortLimitProp().getInt();

  private static final int mediumLimit = new MediumLimitProp().getInt();

  public static final String lineFeedSymbol = new LineFeedSymbolProp().getString();

  /** If true, short only the title of the commit message, i.e. stop at the first empty line after non-empty lines */
  private static final boolean shortOnlyTitle = new ShortOnlyTitleProp().getBoolean();

  private static final boolean mediumOnlyTitle = new MediumOnlyTitleProp().getBoolean();

  @NotNull
  public static String shorten(@NotNull final String txt) {
    return shortenTo(txt, shortLimit);
  }

  @NotNull
  public static String shortenMedium(@NotNull final String txt) {
    return shortenLines(txt, mediumLimit, mediumOnlyTitle);
  }

  @NotNull
  public static String shortenTo512(@NotNull final String txt) {
    return shortenTo(txt, 512);
  }

  @NotNull
  public static String shortenTo(@NotNull final String txt, final int limit) {
    return shortenLines(txt, limit, shortOnlyTitle);
  }

  @Nullable
  public static String shortenNullable(@Nullable final String txt, final int length) {
    return txt != null ? shortenTo(txt, length) : null;
  }

  private static String shortenLines(@NotNull final String txt, final int limit, final boolean onlyTitle) {
    // The limit must exceed the three-character ellipsis, so shortenTo(txt, 3) fails here.
    // Configured limits start at 10.
    Preconditions.check(limit > "...".length());
    final StringBuilder shortText = new StringBuilder(txt.length());
    try {
      final BufferedReader reader = new BufferedReader(new StringReader(txt));
      String line = reader.readLine();
      while(line != null) {
        // After trimming, a line holding only spaces or tabs counts as empty.
        line = TextUtil.trim(line, "", "\t ");
        // Blank lines never add a separator, so runs of blank lines collapse. With onlyTitle set,
        // reading stops only once some text has been kept, so leading blank lines are skipped and
        // the next paragraph is cut off.
        if(line.length() == 0) {
          // empty line (or whitespace only)
          if(shortText.length() > 0 && onlyTitle)
            break;
        } else {
          // replace tabs with spaces and add this line
          line = TextUtil.replace(line, "\t", " ");
          // The separator goes only between kept lines, never before the first. For "a", "", "b"
          // without onlyTitle, the result is "a", the separator, then "b".
          if(shortText.length() > 0)
            shortText.append(lineFeedSymbol);
          shortText.append(line);
        }
        line = reader.readLine();
      }
    } catch(final IOException e) {
      // This wraps the checked exception that readLine declares; it puts the full input text into
      // the message.
      throw new UncheckedException("error parsing: " + txt, e);
    }
    // The cut comes after joining, so separator characters count toward the limit, and the result
    // can be up to limit + 3 long. For example, limit 10 applied to a 12-character line gives its
    // first 10 characters followed by "...", 13 in all.
    if(shortText.length() > limit) {
      shortText.setLength(limit);
      shortText.append("...");
    }
    return shortText.toString();
  }
}
