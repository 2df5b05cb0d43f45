package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Splits text into the words to check, as ranges of the text: runs of letters (with inner apostrophes)
 * of two or more letters; all-capital words (abbreviations) are left out.
 */
public final class WordSpellTokenizer implements SpellTokenizer {
  /**
   * Letters with inner apostrophes, not touching a letter, digit or underscore: in "don't x2abc"
   * only "don't" matches.
   */
  private static final Pattern WORD = Pattern.compile("(?<![\\p{L}\\p{N}_])\\p{L}+(?:'\\p{L}+)*(?![\\p{L}\\p{N}_])");

  private final UserDictionary dictionary;

  public WordSpellTokenizer(@NotNull UserDictionary dictionary) {
    this.dictionary = dictionary;
  }

  @Override
  public List tokenize(String text) {
    final List<LineRange> words = new ArrayList<>();
    final Matcher matcher = WORD.matcher(text);
    while (matcher.find()) {
      final String word = matcher.group();
      // Single letters and all-capital words such as "HTTP" are skipped; toUpperCase uses the
      // default locale.
      if (word.length() < 2 || word.equals(word.toUpperCase())) {
        continue;
      }
      words.add(LineRange.of(matcher.start(), word.length()));
    }
    return words;
  }

  @Override
  public UserDictionary getDictionaryInfo() {
    return dictionary;
  }
}
