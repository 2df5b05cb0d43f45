package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Splits the pattern at inner spaces into terms that must all match; a trailing space stays on the
 * last term (it asks for an exact end there).
 */
public final class CompositePatternFactory extends AbstractPatternFactory {
  public CompositePatternFactory(@NotNull PatternFactory patternFactory) {
    super(patternFactory);
  }

  @NotNull
  @Override
  public Predicate createPattern(@NotNull String pattern) {
    final List<Predicate<String>> terms = new ArrayList<>();
    // Leading spaces are removed, so they never produce an empty first term.
    final String trimmed = pattern.stripLeading();
    int start = 0;
    for (int i = 0; i < trimmed.length(); i++) {
      if (trimmed.charAt(i) != ' ') {
        continue;
      }
      int end = i;
      // A run of spaces counts as one separator.
      while (i + 1 < trimmed.length() && trimmed.charAt(i + 1) == ' ') {
        i++;
      }
      // Spaces at the very end stop the split. The last term keeps them, so "foo bar " gives "foo"
      // and "bar ".
      if (i + 1 >= trimmed.length()) {
        break;
      }
      terms.add(super.createPattern(trimmed.substring(start, end)));
      start = i + 1;
    }
    // The isEmpty check guarantees at least one term, even when the pattern holds no space.
    if (start < trimmed.length() || terms.isEmpty()) {
      terms.add(super.createPattern(trimmed.substring(start)));
    }
    // A single term is returned as is, without an AllPredicate around it.
    if (terms.size() == 1) {
      return terms.get(0);
    }
    return new AllPredicate<>(terms);
  }
}
