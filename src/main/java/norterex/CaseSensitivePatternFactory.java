/*
 * Matches with smart case: a pattern holding any upper-case character is matched exactly as given,
 * otherwise the text is lower-cased before the delegated match.
 */
package norterex;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/** Matches case-sensitively only when the pattern holds an upper-case letter, else ignores case. */
public final class CaseSensitivePatternFactory extends AbstractPatternFactory {
  public CaseSensitivePatternFactory(@NotNull PatternFactory patternFactory) {
    super(patternFactory);
  }

  @NotNull
  @Override
  public Predicate createPattern(@NotNull String pattern) {
    // For example, "Foo" differs from its lower-case form and so matches case-sensitively, while
    // "foo" also matches the text "FOO".
    if (!pattern.equals(pattern.toLowerCase())) {
      return super.createPattern(pattern);
    }
    final Predicate<String> lowerCase = super.createPattern(pattern);
    // Null text never matches when case is ignored.
    final Predicate<String> matcher = text -> text != null && lowerCase.test(text.toLowerCase());
    return matcher;
  }
}
