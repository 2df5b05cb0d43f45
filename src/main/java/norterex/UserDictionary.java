package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dts.spell.dictionary.SpellDictionary;
import org.dts.spell.dictionary.SpellDictionaryException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The words the user added to the spell check, one per line in my-words.dic of the settings dir. */
public final class UserDictionary {
  private final Path file;
  /**
   * Read lazily on the first addWord; null until then.
   */
  private Set<String> words;
  // the loaded dictionary that keeps this file as its personal word list; null: the file alone
  @Nullable private final SpellDictionary dictionary;

  public UserDictionary(@NotNull AppEnvironment appEnv) {
    this(appEnv.getSettingsDir().resolve(SpellCheckService.USER_WORDS), null);
  }

  UserDictionary(@NotNull Path file, @Nullable SpellDictionary dictionary) {
    this.file = file;
    this.dictionary = dictionary;
  }

  /** Appends the word to the file unless it is there already. */
  public synchronized void addWord(@NotNull String word) throws SpellDictionaryException {
    try {
      if (words == null) {
        // A missing file counts as an empty word list.
        words = new HashSet<>(Files.isRegularFile(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : List.of());
      }
      // A known word is skipped, so the file gets each word once as far as this instance knows.
      if (words.contains(word)) {
        return;
      }
      // The settings dir may not exist yet.
      Files.createDirectories(file.getParent());
      if (dictionary != null) {
        // the dictionary learns the word and appends it to its personal file, which is this file
        dictionary.addWord(word);
      } else {
        Files.writeString(file, word + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      }
      // Recorded only after the write succeeded, so a failed word can be added again.
      words.add(word);
    } catch (IOException e) {
      // I/O errors become dictionary errors that name the file.
      throw new SpellDictionaryException(PathUtil.toDisplayString(file) + ": " + e.getMessage(), e);
    }
  }
}
