/*
 * Builds and keeps one SpellChecker for the language last asked for. supplySpellCheck reads the
 * enabled flag and the language from the preferences on each call, and loads again only when the
 * language differs from the last one tried. load takes the first directory holding both
 * <language>.aff and .dic, falls back to en_US, and binds the user-words file in the settings
 * directory. A failed load is also kept, as null, for that language. The synchronized method keeps
 * concurrent callers from loading twice.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.dts.spell.dictionary.openoffice.OpenOfficeSpellDictionary;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The spell check of commit messages: a hunspell dictionary (&lt;lang&gt;.aff and .dic) found at run time in
 * /usr/share/hunspell or /usr/share/myspell (Debian package hunspell-en-us), with the user's words in
 * my-words.dic of the settings directory. Preferences: {@code commitMessage.spellCheck} (default true) and
 * {@code commitMessage.spellCheck.language} (default the locale's, else en_US).
 */
public final class SpellCheckService {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.spellCheck");
  static final String ENABLED = "commitMessage.spellCheck";
  static final String LANGUAGE = "commitMessage.spellCheck.language";
  static final String USER_WORDS = "my-words.dic";
  /**
   * Searched in this order; the first directory holding both files wins.
   */
  private static final String[] DICTIONARY_DIRS = {"/usr/share/hunspell", "/usr/share/myspell/dicts", "/usr/share/myspell"};

  private final SettingsStore preferences;
  private final Path settingsDir;
  private final List<Path> dictionaryDirs;
  @Nullable private SpellChecker spellChecker;
  /**
   * Recorded even when load gave null, so a missing dictionary is not searched for again until the
   * language changes.
   */
  @Nullable private String loadedLanguage;

  public SpellCheckService(@NotNull SettingsStore preferences, @NotNull Path settingsDir) {
    this(preferences, settingsDir, dirs());
  }

  /**
   * Lets the dictionary search directories be given instead of the fixed list.
   */
  SpellCheckService(@NotNull SettingsStore preferences, @NotNull Path settingsDir, @NotNull List<Path> dictionaryDirs) {
    this.preferences = preferences;
    this.settingsDir = settingsDir;
    this.dictionaryDirs = dictionaryDirs;
  }

  private static List<Path> dirs() {
    final List<Path> dirs = new ArrayList<>();
    for (String dir : DICTIONARY_DIRS) {
      dirs.add(Paths.get(dir));
    }
    return dirs;
  }

  /** The spell check, loading the dictionary the first time; null when turned off or no dictionary is found. */
  public synchronized @Nullable SpellChecker supplySpellCheck() {
    if (!preferences.getBoolean(ENABLED, true)) {
      // Turning it off keeps the cached checker, so turning it on again with the same language
      // reuses it.
      return null;
    }
    final String language = getLanguage();
    if (language.equals(loadedLanguage)) {
      return spellChecker;
    }
    loadedLanguage = language;
    spellChecker = load(language);
    return spellChecker;
  }

  private String getLanguage() {
    final String language = preferences.getString(LANGUAGE);
    if (language != null && !language.isBlank()) {
      // A value such as " en-GB " becomes "en_GB".
      return language.trim().replace('-', '_');
    }
    final Locale locale = Locale.getDefault();
    // A locale without a country gives just the language, e.g. "de"; with one it gives "de_DE".
    return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
  }

  @Nullable
  private SpellChecker load(@NotNull String language) {
    Path aff = find(language + ".aff");
    if (aff == null) {
      aff = find("en_US.aff");
    }
    if (aff == null) {
      LOG.info("no hunspell dictionary found for " + language + " in " + dictionaryDirs);
      return null;
    }
    final String name = aff.getFileName().toString();
    // Drops the four characters of ".aff" to name the dictionary file: "en_GB.aff" gives
    // "en_GB.dic".
    final Path dic = aff.resolveSibling(name.substring(0, name.length() - 4) + ".dic");
    final Path userWords = settingsDir.resolve(USER_WORDS);
    try (InputStream affIn = Files.newInputStream(aff); InputStream dicIn = Files.newInputStream(dic)) {
      // The settings directory is created before the user-words file is handed to the dictionary.
      Files.createDirectories(settingsDir);
      final OpenOfficeSpellDictionary dictionary = new OpenOfficeSpellDictionary(affIn, dicIn, userWords.toFile(), false);
      final UserDictionary userDictionary = new UserDictionary(userWords, dictionary);
      LOG.info("spell check with " + aff + ", user words in " + userWords);
      // The tokenizer is built around the user dictionary, which SpellChecker.getUserDictionary
      // later returns.
      return new SpellChecker(dictionary, new SpellTokenFilter(new WordSpellTokenizer(userDictionary)));
    } catch (IOException | RuntimeException e) {
      // Any failure is logged and gives null; both streams are closed by the try block.
      LOG.warn("could not load the dictionary " + aff + ": " + e);
      return null;
    }
  }

  @Nullable
  private Path find(@NotNull String fileName) {
    for (Path dir : dictionaryDirs) {
      final Path file = dir.resolve(fileName);
      // A directory counts only when both the .aff and its .dic are regular files.
      if (Files.isRegularFile(file) && Files.isRegularFile(file.resolveSibling(fileName.replace(".aff", ".dic")))) {
        return file;
      }
    }
    return null;
  }
}
