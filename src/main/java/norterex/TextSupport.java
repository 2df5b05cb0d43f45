/*
 * Adds two listeners to a StyledText: one for Select All, one that opens a web address clicked
 * with the modifier held.
 */
package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/** The keys of a text widget: Ctrl+A selects all; Ctrl+click on a web address opens it. */
public final class TextSupport {
  private static final Pattern URL = Pattern.compile("https?://[^\\s'\"<>]+");

  private TextSupport() {
  }

  public static void install(@NotNull StyledText text, @NotNull Icon linkOpener) {
    text.addListener(SWT.KeyDown, e -> {
      // MOD1 is Ctrl, or Command on macOS; doit=false keeps the key from further handling.
      if ((e.stateMask & SWT.MOD1) != 0 && (e.keyCode == 'a' || e.keyCode == 'A')) {
        text.selectAll();
        e.doit = false;
      }
    });
    text.addListener(SWT.MouseUp, e -> {
      if (e.button != 1 || (e.stateMask & SWT.MOD1) == 0) {
        return;
      }
      // -1 means the point lies over no character, so clicks on empty space do nothing.
      final int offset = text.getOffsetAtPoint(new Point(e.x, e.y));
      if (offset < 0) {
        return;
      }
      final int line = text.getLineAtOffset(offset);
      final int lineStart = text.getOffsetAtLine(line);
      final Matcher matcher = URL.matcher(text.getLine(line));
      while (matcher.find()) {
        // Matches are relative to the line, so lineStart turns them into text offsets; the first
        // match holding the offset is opened.
        if (lineStart + matcher.start() <= offset && offset < lineStart + matcher.end()) {
          linkOpener.open(matcher.group(), text.getShell());
          return;
        }
      }
    });
  }
}
