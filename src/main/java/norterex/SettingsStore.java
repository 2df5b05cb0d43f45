/*
 * Keeps one YAML settings file as an ordered map in memory. A changed flag is raised by set and
 * remove and cleared by a successful write, and an unreadable flag set by a failed read blocks
 * every later save. The typed getters parse String values and fall back to a default. parse splits
 * the text into indented lines and reads them by recursive descent over a shared cursor, and
 * format writes the map back in the same subset. write puts the text in a temp file and moves it
 * over the target.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One settings file (`*.yml` in the settings directory). Values are Strings, Lists or Maps, read and
 * written in a plain YAML subset: block maps (`key: value`), block lists (`- item`, `- key: value`),
 * plain, single- or double-quoted scalars, `[]`/`{}` and `#` comments.
 */
public class SettingsStore {
  private final Path file;
  /**
   * Insertion order keeps keys in file order when they are written back.
   */
  private Map<String, Object> values = new LinkedHashMap<>();
  private boolean changed;
  // set when the file could not be read, so that it is not overwritten
  private boolean unreadable;

  public SettingsStore(@NotNull Path file) {
    this.file = file;
  }

  // Reads the file; a missing or unreadable file leaves the store empty.
  public synchronized void load() {
    // A missing file or a directory leaves values and unreadable as they are, so a later save
    // creates the file.
    if (!Files.isRegularFile(file)) {
      return;
    }
    try {
      values = read(file);
    } catch (IOException e) {
      // values keeps what it held, and nothing in this class clears unreadable again.
      unreadable = true;
      LogFactory.getLogger("norterex.settings").error("could not read " + file, e);
    }
  }

  // Writes the file if the store changed or `force` is set.
  public synchronized void save(boolean force) {
    // Without force an unchanged store writes nothing; force writes even an empty map, which is
    // how createDefaults creates files.
    if (!changed && !force) {
      return;
    }
    if (unreadable) {
      LogFactory.getLogger("norterex.settings").error("not writing " + file + " because it could not be read");
      return;
    }
    try {
      // changed is cleared only after a successful write, so a failed write is tried again by the
      // next save.
      write(file, values);
      changed = false;
    } catch (IOException e) {
      LogFactory.getLogger("norterex.settings").error("could not write " + file, e);
    }
  }

  public boolean exists() {
    return Files.isRegularFile(file);
  }

  // The whole content, key by key.
  @NotNull
  public synchronized Map<String, Object> getValue() {
    // The live map is returned; changes made through it do not raise changed, so save(false) does
    // not write them.
    return values;
  }

  @Nullable
  public synchronized Object get(@NotNull String key) {
    return values.get(key);
  }

  @Nullable
  public String getString(@NotNull String key) {
    final Object value = get(key);
    return value instanceof String ? (String)value : null;
  }

  public boolean getBoolean(@NotNull String key, boolean defaultValue) {
    final String value = getString(key);
    // A List or Map value counts as unset and gives the default; any String other than true, in
    // any case and after trimming, reads as false.
    return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
  }

  // null when the key is not set
  public @Nullable Boolean getOptionalBoolean(@NotNull String key) {
    final String value = getString(key);
    // Parsed like getBoolean, but an unset or non-String value gives null instead of a default.
    return value != null ? Boolean.valueOf(Boolean.parseBoolean(value.trim())) : null;
  }

  public long getLong(@NotNull String key, long defaultValue) {
    final String value = getString(key);
    if (value == null) {
      return defaultValue;
    }
    try {
      // Text that is not a whole number, such as `12x`, and numbers beyond the long range both
      // give the default.
      return Long.parseLong(value.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public int getInt(@NotNull String key, int defaultValue) {
    final long value = getLong(key, defaultValue);
    // A value outside the int range falls back to defaultValue, so 3000000000 gives the default
    // rather than a wrapped negative.
    return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int)value : defaultValue;
  }

  /**
   * set stores the int as its String form, so 5 becomes `5`, which getInt parses back.
   */
  public void putInt(@NotNull String key, int value) {
    set(key, value);
  }

  // sets the value and writes the file if it changed
  public void setBoolean(@NotNull String key, boolean value) {
    set(key, value);
    // save(false) writes only if set found a new value, so setting the current value does no I/O.
    save(false);
  }

  public void putBoolean(@NotNull String key, boolean value) {
    set(key, value);
  }

  // The list value of `key`, or an empty list.
  @NotNull
  public List<Object> getList(@NotNull String key) {
    // The stored list itself is returned, so changes to it do not raise changed; any non-List
    // value gives an empty immutable list.
    final Object value = get(key);
    //noinspection unchecked
    return value instanceof List ? (List<Object>)value : Collections.emptyList();
  }

  // Sets `key` (Strings, Lists and Maps; other values are stored as their String form).
  public synchronized void set(@NotNull String key, @Nullable Object value) {
    // Other types become their String form, so putBoolean(true) stores `true` for getBoolean to
    // read back; null is kept as a null value.
    final Object stored = value == null || value instanceof String || value instanceof List || value instanceof Map ? value : String.valueOf(value);
    // containsKey makes setting null on a missing key still count as a change.
    if (values.containsKey(key) && Objects.equals(values.get(key), stored)) {
      return;
    }
    values.put(key, stored);
    changed = true;
  }

  public synchronized void remove(@NotNull String key) {
    if (values.containsKey(key)) {
      values.remove(key);
      changed = true;
    }
  }

  @NotNull
  public static Map<String, Object> read(@NotNull Path file) throws IOException {
    // The whole file is read as UTF-8; a parse error is an IOException, which load treats as an
    // unreadable file.
    return parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
  }

  public static void write(@NotNull Path file, @NotNull Map<String, Object> values) throws IOException {
    // toAbsolutePath gives a bare file name a parent directory.
    final Path dir = file.toAbsolutePath().getParent();
    Files.createDirectories(dir);
    // The temp file sits beside the target, so the target is replaced only after the full content
    // is written, and a failed write leaves the old file in place.
    final Path temp = Files.createTempFile(dir, file.getFileName().toString(), ".tmp");
    try {
      Files.write(temp, format(values).getBytes(StandardCharsets.UTF_8));
      Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
    } finally {
      // After a successful move the temp path no longer exists and this does nothing; after a
      // failure it removes the partial file.
      Files.deleteIfExists(temp);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Reading

  private static final class Line {
    /**
     * Only leading spaces count; a tab ends the count and is then trimmed away, so it adds nothing
     * to the indent.
     */
    final int indent;
    final String text;

    Line(int indent, String text) {
      this.indent = indent;
      this.text = text;
    }
  }

  @NotNull
  public static Map<String, Object> parse(@NotNull String content) throws IOException {
    final List<Line> lines = new ArrayList<>();
    // Blank lines, comment lines and `---` lines are dropped before any block is read, so they
    // never end a block.
    for (String raw : content.split("\r\n|\r|\n")) {
      int indent = 0;
      while (indent < raw.length() && raw.charAt(indent) == ' ') {
        indent++;
      }
      final String text = raw.substring(indent).trim();
      if (text.isEmpty() || text.startsWith("#") || text.equals("---")) {
        continue;
      }
      lines.add(new Line(indent, text));
    }
    if (lines.isEmpty()) {
      return new LinkedHashMap<>();
    }
    // A one-element array lets the recursive parsers share and advance one cursor.
    final int[] pos = {0};
    // The first line's indent is the top level, so a file indented throughout still parses.
    final Map<String, Object> map = parseMap(lines, pos, lines.get(0).indent);
    // A line left over sat left of the first line's column, such as a line at 0 spaces after a
    // first line at 2.
    if (pos[0] < lines.size()) {
      throw new IOException("unexpected indentation: " + lines.get(pos[0]).text);
    }
    return map;
  }

  private static Object parseBlock(List<Line> lines, int[] pos) throws IOException {
    final Line line = lines.get(pos[0]);
    // A `-` line starts a list at its column; any other line starts a map.
    return isListItem(line.text) ? parseList(lines, pos, line.indent) : parseMap(lines, pos, line.indent);
  }

  private static Map<String, Object> parseMap(List<Line> lines, int[] pos, int indent) throws IOException {
    final Map<String, Object> map = new LinkedHashMap<>();
    while (pos[0] < lines.size()) {
      final Line line = lines.get(pos[0]);
      // A shallower line ends this map and is left for the caller.
      if (line.indent < indent) {
        break;
      }
      // A deeper line not taken by an empty-valued key, or a list item at the map's own column, is
      // an error here.
      if (line.indent > indent || isListItem(line.text)) {
        throw new IOException("unexpected line: " + line.text);
      }
      final int colon = findColon(line.text);
      if (colon < 0) {
        throw new IOException("missing ':' in line: " + line.text);
      }
      final String key = unquote(line.text.substring(0, colon).trim());
      // The comment is cut only from the value; a key line holding ` #` before its colon already
      // made findColon return -1.
      final String rest = stripComment(line.text.substring(colon + 1).trim());
      pos[0]++;
      if (rest.isEmpty()) {
        Object value = null;
        if (pos[0] < lines.size()) {
          final Line next = lines.get(pos[0]);
          // An empty value takes the following block if it is deeper, or a list at the same column
          // (`key:` then `- item`); otherwise the key maps to null.
          if (next.indent > indent || (next.indent == indent && isListItem(next.text))) {
            value = parseBlock(lines, pos);
          }
        }
        map.put(key, value);
      } else {
        map.put(key, parseScalar(rest));
      }
    }
    return map;
  }

  private static List<Object> parseList(List<Line> lines, int[] pos, int indent) throws IOException {
    final List<Object> list = new ArrayList<>();
    while (pos[0] < lines.size()) {
      final Line line = lines.get(pos[0]);
      // A line at the list's column that is not an item ends the list; a deeper line is an error
      // because nested content was already consumed through parseBlock.
      if (line.indent != indent || !isListItem(line.text)) {
        if (line.indent > indent) {
          throw new IOException("unexpected line: " + line.text);
        }
        break;
      }
      final String rest = line.text.substring(1).trim();
      if (rest.isEmpty()) {
        pos[0]++;
        // A bare `-` takes a deeper block as its item, or null if none follows.
        list.add(pos[0] < lines.size() && lines.get(pos[0]).indent > indent ? parseBlock(lines, pos) : null);
      } else if (findColon(rest) >= 0 || isListItem(rest)) {
        // `- key: value` starts a map (or `- - x` a list) whose column is that of `key`.
        lines.set(pos[0], new Line(indent + line.text.length() - rest.length(), rest));
        // The line now has its `- ` removed and its indent moved to the key's column, so `- a: 1`
        // at indent 2 becomes `a: 1` at indent 4, and the map's later keys at column 4 belong to
        // it.
        list.add(parseBlock(lines, pos));
      } else {
        pos[0]++;
        // A plain item may carry a trailing comment; a quoted one is left as it is.
        list.add(parseScalar(stripComment(rest)));
      }
    }
    return list;
  }

  private static boolean isListItem(String text) {
    // `-x` is not an item, so a scalar such as `-1` stays a value.
    return text.equals("-") || text.startsWith("- ");
  }

  // The index of the ':' ending the key (followed by a blank or the line end), or -1.
  private static int findColon(String text) {
    int start = 0;
    // A quoted key is skipped whole so colons inside it do not count; an unclosed quote gives -1.
    if (text.startsWith("\"") || text.startsWith("'")) {
      final int end = findClosingQuote(text);
      if (end < 0) {
        return -1;
      }
      start = end + 1;
    }
    for (int i = start; i < text.length(); i++) {
      if (text.charAt(i) == ':' && (i + 1 == text.length() || text.charAt(i + 1) == ' ')) {
        return i;
      }
      // A `#` after a blank starts a comment, so no colon after it separates a key.
      if (text.charAt(i) == '#' && i > 0 && text.charAt(i - 1) == ' ') {
        return -1;
      }
    }
    return -1;
  }

  private static int findClosingQuote(String text) {
    final char quote = text.charAt(0);
    for (int i = 1; i < text.length(); i++) {
      final char c = text.charAt(i);
      // Inside double quotes a backslash skips the next character, so an escaped quote does not
      // close the string.
      if (quote == '"' && c == '\\') {
        i++;
      } else if (c == quote) {
        // In single quotes a doubled quote stands for one quote, so `'it''s'` closes only at its
        // last character.
        if (quote == '\'' && i + 1 < text.length() && text.charAt(i + 1) == '\'') {
          i++;
        } else {
          return i;
        }
      }
    }
    return -1;
  }

  private static String stripComment(String text) {
    // Quoted values are returned whole, so a `#` inside them survives.
    if (text.startsWith("\"") || text.startsWith("'")) {
      return text;
    }
    if (text.startsWith("#")) {
      return "";
    }
    // A `#` without a blank before it belongs to the value, so `a#b` stays whole.
    final int hash = text.indexOf(" #");
    return hash >= 0 ? text.substring(0, hash).trim() : text;
  }

  private static Object parseScalar(String text) throws IOException {
    if (text.equals("[]")) {
      return new ArrayList<>();
    }
    if (text.equals("{}")) {
      return new LinkedHashMap<>();
    }
    // Flow lists are split on every comma without regard to quotes, and each item is unquoted, so
    // `[a, b]` gives two Strings and `[ ]` gives one empty String.
    if (text.startsWith("[") && text.endsWith("]")) {
      final List<Object> list = new ArrayList<>();
      for (String item : text.substring(1, text.length() - 1).split(",")) {
        list.add(unquote(item.trim()));
      }
      return list;
    }
    return unquote(text);
  }

  private static String unquote(String text) throws IOException {
    if (text.isEmpty() || (text.charAt(0) != '"' && text.charAt(0) != '\'')) {
      return text;
    }
    final int end = findClosingQuote(text);
    // The closing quote must be the last character; text after it, or no closing quote, is an
    // error.
    if (end != text.length() - 1) {
      throw new IOException("bad quoting: " + text);
    }
    final String inner = text.substring(1, end);
    if (text.charAt(0) == '\'') {
      return inner.replace("''", "'");
    }
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < inner.length(); i++) {
      char c = inner.charAt(i);
      // A backslash at the very end is kept as a literal backslash.
      if (c == '\\' && i + 1 < inner.length()) {
        c = inner.charAt(++i);
        switch (c) {
          case 'n': sb.append('\n'); break;
          case 't': sb.append('\t'); break;
          case 'r': sb.append('\r'); break;
          case '0': sb.append('\0'); break;
          case 'u':
            if (i + 4 >= inner.length()) {
              throw new IOException("bad escape: " + text);
            }
            sb.append((char)Integer.parseInt(inner.substring(i + 1, i + 5), 16));
            i += 4;
            break;
          // Any other escaped character stands for itself, so `\q` gives q and a doubled backslash
          // gives one.
          default: sb.append(c);
        }
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  // ---------------------------------------------------------------------------------------------
  // Writing

  @NotNull
  public static String format(@NotNull Map<String, Object> values) {
    final StringBuilder sb = new StringBuilder();
    formatMap(sb, values, 0);
    return sb.toString();
  }

  private static void formatMap(StringBuilder sb, Map<?, ?> map, int indent) {
    for (Map.Entry<?, ?> entry : map.entrySet()) {
      // Keys go through quote like values, so a key containing `: ` or starting with a special
      // character is written double-quoted.
      sb.append(" ".repeat(indent)).append(quote(String.valueOf(entry.getKey()))).append(':');
      formatValue(sb, entry.getValue(), indent);
    }
  }

  // Writes what follows `key:` or `-`.
  private static void formatValue(StringBuilder sb, Object value, int indent) {
    if (value instanceof Map) {
      if (((Map<?, ?>)value).isEmpty()) {
        // Empty collections use flow form on the key line, which parseScalar reads back as an
        // empty Map or List.
        sb.append(" {}\n");
      } else {
        sb.append('\n');
        formatMap(sb, (Map<?, ?>)value, indent + 2);
      }
    } else if (value instanceof List) {
      if (((List<?>)value).isEmpty()) {
        sb.append(" []\n");
      } else {
        sb.append('\n');
        formatList(sb, (List<?>)value, indent + 2);
      }
    } else if (value != null) {
      sb.append(' ').append(quote(String.valueOf(value))).append('\n');
    } else {
      // A null value leaves `key:` bare, which parses back to null when no deeper block follows.
      sb.append('\n');
    }
  }

  private static void formatList(StringBuilder sb, List<?> list, int indent) {
    for (Object item : list) {
      if (item instanceof Map && !((Map<?, ?>)item).isEmpty()) {
        // The first entry goes on the `- ` line, the others below it at the same column.
        final StringBuilder sub = new StringBuilder();
        formatMap(sub, (Map<?, ?>)item, indent + 2);
        // sub starts with indent+2 spaces; skipping them puts the first key right after `- `,
        // while the later keys stay at indent+2, the column parseList gives the first key.
        sb.append(" ".repeat(indent)).append("- ").append(sub, indent + 2, sub.length());
      } else {
        // Scalars, empty collections and null follow a bare `-`; a non-empty nested list goes on
        // the lines below at indent+2.
        sb.append(" ".repeat(indent)).append('-');
        formatValue(sb, item, indent);
      }
    }
  }

  private static String quote(String text) {
    // Plain only if non-empty, free of surrounding blanks, not starting with an indicator
    // character, and without `: `, ` #` or a trailing colon, any of which the reader would take as
    // structure.
    boolean plain = !text.isEmpty() && text.equals(text.trim()) && "-?:,[]{}#&*!|>'\"%@`".indexOf(text.charAt(0)) < 0
                    && !text.contains(": ") && !text.contains(" #") && !text.endsWith(":");
    for (int i = 0; plain && i < text.length(); i++) {
      // Any control character, such as a newline or tab, forces quoting.
      plain = text.charAt(i) >= ' ';
    }
    if (plain) {
      return text;
    }
    final StringBuilder sb = new StringBuilder("\"");
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      switch (c) {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\t': sb.append("\\t"); break;
        case '\r': sb.append("\\r"); break;
        default:
          if (c < ' ') {
            sb.append(String.format("\\u%04x", (int)c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.append('"').toString();
  }
}
