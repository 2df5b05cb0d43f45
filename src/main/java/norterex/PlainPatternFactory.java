package norterex;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/** Matches regardless of case: pattern and text are compared in lower case. */
public final class PlainPatternFactory extends AbstractPatternFactory {
  public PlainPatternFactory(@NotNull PatternFactory patternFactory) {
    super(patternFactory);
  }

  @NotNull
  @Override
  public Predicate createPattern(@NotNull String pattern) {
    // Pattern and text are both lowered with the default locale, so they lower alike. Null text
    // never matches.
    final Predicate<String> lowerCase = super.createPattern(pattern.toLowerCase());
    final Predicate<String> matcher = text -> text != null && lowerCase.test(text.toLowerCase());
    return matcher;
  }
}
