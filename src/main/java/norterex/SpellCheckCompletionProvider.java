package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Gives the misspelt words of a text (as SpellCheckCompletion) through a spell checker. */
public class SpellCheckCompletionProvider {
  private final SpellChecker spellChecker;

  public SpellCheckCompletionProvider(@NotNull SpellChecker spellChecker) {
    this.spellChecker = spellChecker;
  }

  /** A new, changeable list of the misspelt words of the text. */
  public List getCompletions(final String text) {
    // Copied, so callers may change the list without touching the checker's result.
    return new ArrayList<>(spellChecker.check(text));
  }

  public @NotNull SpellChecker getSpellChecker() {
    return spellChecker;
  }
}
