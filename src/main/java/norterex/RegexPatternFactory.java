package norterex;

import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Treats the pattern as a regular expression found anywhere in the text; when space-aware, a space
 * matches any run of white space. An invalid expression is matched literally.
 */
public final class RegexPatternFactory implements PatternFactory {
  private final boolean spaceAware;

  public RegexPatternFactory(@Nullable Boolean spaceAware) {
    this.spaceAware = spaceAware != null && spaceAware;
  }

  @NotNull
  @Override
  public Predicate createPattern(@NotNull String pattern) {
    Pattern regex;
    try {
      // Each single space becomes \s+, so "fix bug" also matches "fix\t  bug".
      regex = Pattern.compile(spaceAware ? pattern.replace(" ", "\\s+") : pattern);
    }
    catch (PatternSyntaxException ex) {
      // The literal fallback uses the pattern as typed, without the space handling.
      regex = Pattern.compile(Pattern.quote(pattern));
    }
    final Pattern compiled = regex;
    // Null text never matches; find() accepts a match anywhere in the text.
    final Predicate<String> matcher = text -> text != null && compiled.matcher(text).find();
    return matcher;
  }
}
