package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of a TableView: measures and draws a row's cell with a TextLayout, describes the row as
 * plain text (for the filter and copying) and writes its details for the tooltip.
 */
public abstract class AbstractColumn<T> extends TableModel {
  /**
   * This is one character, so gc.textExtent gives the width of the whole ellipsis.
   */
  private static final String ELLIPSIS = "\u2026";
  private final String title;
  private int alignment = SWT.LEFT;

  protected AbstractColumn(@NotNull String title) {
    this.title = title;
  }

  @NotNull
  public String getTitle() {
    return title;
  }

  public int getAlignment() {
    return alignment;
  }

  protected void setAlignment(int alignment) {
    this.alignment = alignment;
  }

  // the sort order of two rows
  public abstract int compare(@NotNull Object row1, @NotNull Object row2, boolean ascending);

  // the row as plain text
  @NotNull
  public abstract String describe(@NotNull T row);

  // what the cell paints before its text, null for nothing
  @Nullable
  public CellStyle createStyle(@NotNull T row) {
    return null;
  }

  // the tooltip of the row
  public void appendDetails(@NotNull T row, int lineBreak, @NotNull Content s) {
  }

  // lays the row's text out and adds its extent to the event's width and height
  protected void measure(@NotNull T row, @NotNull TextLayout layout, @NotNull Event event) {
    final ContentWriter text = new ContentWriter();
    text.append(describe(row));
    measureText(text, layout, event);
    final Rectangle bounds = layout.getBounds();
    // The height becomes the tallest part so far. The width adds to whatever the event already
    // held.
    event.height = Math.max(event.height, bounds.height);
    event.width += bounds.width;
  }

  protected void draw(@NotNull T row, int x, int y, int width, int height, @NotNull TextLayout layout, @NotNull GC gc, @NotNull Event event) {
    final ContentWriter text = new ContentWriter();
    text.append(describe(row));
    measureText(text, layout, event);
    layout.draw(gc, x, y);
  }

  // puts the text into the layout, in the font of the event's GC
  protected final void measureText(@NotNull ContentWriter text, @NotNull TextLayout layout, @NotNull Event event) {
    // Without a GC on the event, the text is laid out in the display's system font.
    final Font font = event.gc != null ? event.gc.getFont() : event.display.getSystemFont();
    // Turns wrapping off, so the bounds are the one-line width even if the same layout wrapped at
    // a width before.
    layout.setWidth(-1);
    text.applyTo(layout, font);
  }

  protected final void fillLayout(@NotNull ContentWriter text, @NotNull TextLayout layout, @NotNull Event event) {
    measureText(text, layout, event);
  }

  // the width of the laid out text
  protected final int textWidth(int height, @NotNull TextLayout layout) {
    return layout.getBounds().width;
  }

  // the width of a line of the laid out text (the last one when there are fewer)
  protected final int measure(int lineIndex, @NotNull TextLayout layout) {
    final int lines = layout.getLineCount();
    return lines == 0 ? 0 : layout.getLineBounds(Math.min(Math.max(lineIndex, 0), lines - 1)).width;
  }

  /**
   * Draws head and tail in width at x: the tail whole at the right where it fits, the head cut
   * with an ellipsis before it (else the tail alone, cut).
   */
  protected final void drawTruncated(@NotNull ContentWriter head, @NotNull ContentWriter tail, int x, int width, @NotNull TextLayout layout, @NotNull Event event) {
    // Needs event.gc, unlike measureText.
    final GC gc = event.gc;
    final Rectangle clipping = gc.getClipping();
    measureText(tail, layout, event);
    final int tailWidth = layout.getBounds().width;
    final int ellipsisWidth = gc.textExtent(ELLIPSIS).x;
    // If the tail and ellipsis don't fit, only the tail is drawn, clipped to the width (never
    // below 0).
    if (tailWidth + ellipsisWidth > width) {
      gc.setClipping(x, event.y, Math.max(0, width), event.height);
      layout.draw(gc, x, event.y);
      // Restores the clipping before the ellipsis, so the ellipsis is not cut off with the head.
      gc.setClipping(clipping);
      return;
    }
    // Example: width 200, tail 80 and ellipsis 10 leave the head 110. The ellipsis goes at x+110
    // and the tail at x+120, ending at x+200.
    final int headWidth = width - tailWidth - ellipsisWidth;
    measureText(head, layout, event);
    gc.setClipping(x, event.y, headWidth, event.height);
    layout.draw(gc, x, event.y);
    gc.setClipping(clipping);
    gc.drawText(ELLIPSIS, x + headWidth, event.y, true);
    // The layout still holds the head, so the tail is laid out again before it is drawn.
    measureText(tail, layout, event);
    layout.draw(gc, x + headWidth + ellipsisWidth, event.y);
  }

  protected final void drawSplit(@NotNull ContentWriter head, @NotNull ContentWriter tail, int x, int width, @NotNull TextLayout layout, @NotNull Event event) {
    drawTruncated(head, tail, x, width, layout, event);
  }
}
