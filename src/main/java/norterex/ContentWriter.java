/*
 * Appends text to one buffer. For each nonempty append that has a style, bold or a background, it
 * records a Run with an inclusive character range; unstyled text keeps the layout's defaults. The
 * append variants differ only in the style, bold flag and background they pass to add. applyTo
 * sets the whole text and the font on a TextLayout and maps each run to an SWT TextStyle. Colours
 * and bold fonts are cached on the Display under string keys, so repeated layouts reuse them.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Collects styled text into a string with its style runs, and lays it out into an SWT TextLayout. */
final class ContentWriter implements Content {
  private static final RGB MODIFIED = new RGB(255, 220, 160);
  private static final RGB INSERTED = new RGB(190, 240, 190);
  /**
   * These fallbacks are indexed by the run's TextStyle ordinal, so their order follows the
   * TextStyle constants.
   */
  private static final RGB[] STYLE_COLORS = {new RGB(128, 128, 128), new RGB(0, 0, 0), new RGB(200, 0, 0), new RGB(200, 120, 0)};

  private final StringBuilder text = new StringBuilder();
  private final List<Run> runs = new ArrayList<>();
  @Nullable
  private TextStyle style;
  private boolean bold;

  private static final class Run {
    final int start;
    /**
     * end is inclusive (the index of the run's last character), which is the form
     * TextLayout.setStyle takes.
     */
    final int end;
    final TextStyle style;
    final boolean bold;
    final RGB background;

    Run(int start, int end, TextStyle style, boolean bold, RGB background) {
      this.start = start;
      this.end = end;
      this.style = style;
      this.bold = bold;
      this.background = background;
    }
  }

  @Override
  public void append(@NotNull String value) {
    add(value, style, bold, null);
  }

  @Override
  public void append(@NotNull String value, @Nullable TextStyle runStyle) {
    // EMPHASIS runs are bold even while the current bold flag is off.
    add(value, runStyle, bold || runStyle == TextStyle.EMPHASIS, null);
  }

  @Override
  public void appendBold(@NotNull String value) {
    add(value, style, true, null);
  }

  @Override
  public void appendStyled(@NotNull String value, @Nullable TextStyle runStyle) {
    // Unlike append with a style, this does not force bold for EMPHASIS.
    add(value, runStyle, bold, null);
  }

  @Override
  public void appendModified(@NotNull String value) {
    add(value, style, bold, MODIFIED);
  }

  @Override
  public void appendInserted(@NotNull String value) {
    add(value, style, bold, INSERTED);
  }

  @Override
  public void setStyle(@Nullable TextStyle style) {
    this.style = style;
  }

  @Override
  public void setBold(boolean bold) {
    this.bold = bold;
  }

  @Override
  public void newlines(int count) {
    // Negative counts append nothing, and newlines never create a run.
    text.append("\n".repeat(Math.max(0, count)));
  }

  private boolean complete = true;

  @Override
  public void setComplete(boolean complete) {
    this.complete = complete;
  }

  boolean isComplete() {
    return complete;
  }

  @NotNull
  public String getText() {
    return text.toString();
  }

  private void add(@NotNull String value, @Nullable TextStyle runStyle, boolean runBold, @Nullable RGB background) {
    // Skipping empty text keeps any run from having its end before its start.
    if (value.isEmpty()) {
      return;
    }
    final int start = text.length();
    text.append(value);
    if (runStyle != null || runBold || background != null) {
      // For example, appending "cd" bold to the text "ab" records a run from 2 to 3.
      runs.add(new Run(start, text.length() - 1, runStyle, runBold, background));
    }
  }

  /** Puts the text into the layout with its runs' colours (theme "text.*" keys) and bold font. */
  void applyTo(@NotNull TextLayout layout, @NotNull Font font) {
    final Display display = Display.getDefault();
    layout.setText(text.toString());
    layout.setFont(font);
    for (Run run : runs) {
      final org.eclipse.swt.graphics.TextStyle swtStyle = new org.eclipse.swt.graphics.TextStyle();
      if (run.style != null) {
        // A theme colour for the style's key wins over the fallback table.
        final Color themed = Theme.getColor(run.style.colorKey, display);
        swtStyle.foreground = themed != null ? themed : color(display, STYLE_COLORS[run.style.ordinal()]);
      }
      if (run.background != null) {
        swtStyle.background = color(display, run.background);
      }
      if (run.bold) {
        swtStyle.font = boldFont(display, font);
      }
      layout.setStyle(swtStyle, run.start, run.end);
    }
  }

  @NotNull
  private static Color color(@NotNull Display display, @NotNull RGB rgb) {
    // The key contains the RGB's string form, so each distinct RGB is allocated once per Display
    // and then reused.
    final String key = "norterex.contentColor." + rgb;
    Color color = (Color)display.getData(key);
    if (color == null) {
      color = new Color(display, rgb);
      display.setData(key, color);
    }
    return color;
  }

  @NotNull
  private static Font boldFont(@NotNull Display display, @NotNull Font font) {
    // Only the first FontData is used, and the bold variant is cached under that data's string
    // form.
    final FontData data = font.getFontData()[0];
    final String key = "norterex.boldFont." + data;
    Font bold = (Font)display.getData(key);
    if (bold == null) {
      bold = new Font(display, data.getName(), data.getHeight(), data.getStyle() | SWT.BOLD);
      display.setData(key, bold);
    }
    return bold;
  }
}
