package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A misspelt word of a text: the word, where it starts and its suggestions. */
public final class SpellCheckCompletion {
  private final SpellChecker checker;
  private final String word;
  private final int start;

  SpellCheckCompletion(@NotNull SpellChecker checker, @NotNull String word, int start) {
    this.checker = checker;
    this.word = word;
    this.start = start;
  }

  public @NotNull String getWord() {
    return word;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    // Exclusive end: teh starting at 4 ends at 7.
    return start + word.length();
  }

  public @NotNull List<String> getSuggestions() {
    // Asked from the checker on each call, not kept.
    return checker.getSuggestions(word);
  }
}
