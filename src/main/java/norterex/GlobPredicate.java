/*
 * Compiles a glob once into a regular expression, quoting every run of literal characters, and
 * tests whole strings against it.
 */
package norterex;

import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/** Matches a whole string against a glob: `*` any run of characters, `?` one character. */
public final class GlobPredicate implements Predicate<String> {
  private final Pattern pattern;

  public GlobPredicate(@NotNull String glob) {
    final StringBuilder regex = new StringBuilder();
    final StringBuilder literal = new StringBuilder();
    for (char c : glob.toCharArray()) {
      if (c == '*' || c == '?') {
        if (literal.length() > 0) {
          regex.append(Pattern.quote(literal.toString()));
          literal.setLength(0);
        }
        // For a*b.c the regex is \Qa\E.*\Qb.c\E, so the dot stays literal.
        regex.append(c == '*' ? ".*" : ".");
      }
      else {
        literal.append(c);
      }
    }
    if (literal.length() > 0) {
      regex.append(Pattern.quote(literal.toString()));
    }
    // DOTALL lets * and ? match line breaks too; an empty glob matches only the empty string.
    this.pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
  }

  @Override
  public boolean test(String text) {
    // A null text never matches, and matches() requires the whole text to fit.
    return text != null && pattern.matcher(text).matches();
  }
}
