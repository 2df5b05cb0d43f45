/*
 * Splits a text with the tokenizer and checks the substring of each token against the dictionary.
 * For each word that fails it returns a SpellCheckCompletion linked back to this checker, which
 * supplies the suggestions later. Dictionary calls are synchronized on the checker.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.dts.spell.dictionary.SpellDictionary;
import org.jetbrains.annotations.NotNull;

/** Checks the words of a text against a dictionary and gives suggestions for the misspelt ones. */
public final class SpellChecker {
  private static final int MAX_SUGGESTIONS = 8;

  private final SpellDictionary dictionary;
  private final SpellTokenizer tokenizer;

  public SpellChecker(@NotNull SpellDictionary dictionary, @NotNull SpellTokenizer tokenizer) {
    this.dictionary = dictionary;
    this.tokenizer = tokenizer;
  }

  /** The misspelt words of the text, in order. */
  public @NotNull List<SpellCheckCompletion> check(@NotNull String text) {
    final List<SpellCheckCompletion> errors = new ArrayList<>();
    for (Object token : tokenizer.tokenize(text)) {
      // Tokens are LineRange values; start and getEnd give the substring bounds.
      final LineRange range = (LineRange)token;
      final String word = text.substring(range.start, range.getEnd());
      if (!isCorrect(word)) {
        errors.add(new SpellCheckCompletion(this, word, range.start));
      }
    }
    return errors;
  }

  public synchronized boolean isCorrect(@NotNull String word) {
    return dictionary.isCorrect(word);
  }

  public synchronized @NotNull List<String> getSuggestions(@NotNull String word) {
    // Asks for at most eight suggestions and drops empty strings. The list is cut to eight again
    // in case the dictionary returned more; that cut is a subList view.
    final List<String> suggestions = new ArrayList<>(dictionary.getSuggestions(word, MAX_SUGGESTIONS));
    suggestions.removeIf(String::isEmpty);
    return suggestions.size() > MAX_SUGGESTIONS ? suggestions.subList(0, MAX_SUGGESTIONS) : suggestions;
  }

  public @NotNull UserDictionary getUserDictionary() {
    // The user dictionary is the one held by the tokenizer.
    return tokenizer.getDictionaryInfo();
  }
}
