package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The lines of the latest command output: command lines, output and error lines, shown in a text widget. */
final class CommandLog {
  /**
   * Guarded by this object's lock; setTextWidget copies it before drawing.
   */
  private final List<Line> lines = new ArrayList<>();
  private @Nullable StyledText textWidget;

  // the command line as typed in a shell, e.g. "/repo$ git fetch origin"
  static @NotNull String formatCommand(@Nullable Path directory, @NotNull List<String> command) {
    final StringBuilder sb = new StringBuilder();
    if (directory != null) {
      sb.append(directory).append("$ ");
    }
    sb.append("git");
    for (String arg : command) {
      sb.append(' ');
      // Empty arguments and those with whitespace or quotes are quoted. Backslashes are escaped
      // before quotes so the added backslashes are not doubled, e.g. a b"c becomes "a b\"c".
      if (arg.isEmpty() || arg.chars().anyMatch(c -> Character.isWhitespace(c) || c == '"' || c == '\'')) {
        sb.append('"').append(arg.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
      } else {
        sb.append(arg);
      }
    }
    return sb.toString();
  }

  /**
   * A progress line replaces a directly preceding progress line, as a terminal shows Git's progress.
   */
  synchronized void append(@NotNull String text, boolean isError, boolean isCommand, boolean isProgress) {
    // Only the last line is checked. "Receiving 10%" then "Receiving 20%" leaves only the latter,
    // but a progress line after a normal line is appended.
    if (isProgress && !lines.isEmpty() && lines.get(lines.size() - 1).progress) {
      lines.remove(lines.size() - 1);
    }
    lines.add(new Line(text, isError, isCommand, isProgress));
  }

  synchronized void clear() {
    lines.clear();
  }

  // error lines of a command that did not fail count as warnings
  synchronized boolean hasWarnings() {
    for (Line line : lines) {
      if (line.error) {
        return true;
      }
    }
    return false;
  }

  synchronized @NotNull String getText() {
    final StringBuilder sb = new StringBuilder();
    for (Line line : lines) {
      // Newlines go between lines only, with none at the end.
      if (sb.length() > 0) {
        sb.append('\n');
      }
      sb.append(line.text);
    }
    return sb.toString();
  }

  /** Shows the lines in the widget (UI thread): errors in red, command lines in bold. */
  void setTextWidget(@Nullable StyledText text) {
    textWidget = text;
    // The widget is stored even when null or disposed; then nothing is drawn.
    if (text == null || text.isDisposed()) {
      return;
    }
    final List<Line> copy;
    // Copied under the lock so drawing does not hold it against threads that append.
    synchronized (this) {
      copy = new ArrayList<>(lines);
    }
    final StringBuilder sb = new StringBuilder();
    final List<StyleRange> styles = new ArrayList<>();
    for (Line line : copy) {
      if (sb.length() > 0) {
        sb.append('\n');
      }
      // Offsets index the joined text given to setText, e.g. lines "ab" and "cd" put the second
      // range at start 3.
      final int start = sb.length();
      sb.append(line.text);
      if (line.error || line.command) {
        final StyleRange range = new StyleRange();
        range.start = start;
        range.length = line.text.length();
        if (line.error) {
          // A system color, so it must not be disposed.
          range.foreground = text.getDisplay().getSystemColor(SWT.COLOR_RED);
        }
        if (line.command) {
          range.fontStyle = SWT.BOLD;
        }
        styles.add(range);
      }
    }
    text.setText(sb.toString());
    // Ranges come in increasing start order without overlap, as setStyleRanges requires.
    text.setStyleRanges(styles.toArray(new StyleRange[0]));
  }

  private static final class Line {
    final String text;
    final boolean error;
    final boolean command;
    final boolean progress;

    Line(String text, boolean error, boolean command, boolean progress) {
      this.text = text;
      this.error = error;
      this.command = command;
      this.progress = progress;
    }
  }
}
