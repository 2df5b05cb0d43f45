package norterex;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * A column of styled text: a cell shows its label (if any) and then its text, which the
 * subclass paints; the text is also the row's description and its content the tooltip.
 */
abstract class StyledTextColumn extends AbstractColumn<Object> {
  private static final int GAP = 4;

  protected StyledTextColumn(@NotNull String title) {
    super(title);
  }

  protected abstract CellLabel getCellLabel(@NotNull Object row);

  // paints the text at baseX in the width margin (line lineIndex of a wrapped text)
  protected abstract void paint(@NotNull Object row, int baseX, int style, int margin, int lineIndex, @NotNull TextLayout layout, @NotNull GC gc, @NotNull Event event);

  public abstract void appendContent(@NotNull Object row, int lineBreak, @NotNull Content content);

  @NotNull
  public abstract String getText(@NotNull Object row);

  @NotNull
  @Override
  public String describe(@NotNull Object row) {
    return getText(row);
  }

  @Override
  public void appendDetails(@NotNull Object row, int lineBreak, @NotNull Content s) {
    appendContent(row, lineBreak, s);
  }

  @Override
  protected void measure(@NotNull Object row, @NotNull TextLayout layout, @NotNull Event event) {
    super.measure(row, layout, event);
    // The label sits before the text, so the cell must be wider by the label's extent plus GAP.
    // With no label or an empty label this adds 0.
    event.width += labelWidth(row, event.gc);
  }

  @Override
  protected void draw(@NotNull Object row, int x, int y, int width, int height, @NotNull TextLayout layout, @NotNull GC gc, @NotNull Event event) {
    // label is only used once labelWidth is above 0, and labelWidth returns 0 for a null label.
    final CellLabel label = getCellLabel(row);
    final int labelWidth = labelWidth(row, gc);
    if (labelWidth > 0) {
      final Font font = gc.getFont();
      if (label.isEmphasized()) {
        gc.setFont(DisplayServices.fonts().getLabelFont());
      }
      gc.drawText(label.getText(), x, y, true);
      // Restores the caller's font so the text painted next is not drawn in the label font.
      gc.setFont(font);
    }
    // The text starts right after the label and gets only the width left over. Without a label it
    // gets the whole cell.
    paint(row, x + labelWidth, 0, width - labelWidth, 0, layout, gc, event);
  }

  private int labelWidth(@NotNull Object row, @NotNull GC gc) {
    final CellLabel label = getCellLabel(row);
    if (label == null || label.getText().isEmpty()) {
      return 0;
    }
    final Font font = gc.getFont();
    if (label.isEmphasized()) {
      gc.setFont(DisplayServices.fonts().getLabelFont());
    }
    final Point extent = gc.textExtent(label.getText());
    // Restored right after measuring, so measuring leaves the GC's font as it was.
    gc.setFont(font);
    // For example, a 40-pixel label reserves 44 pixels.
    return extent.x + GAP;
  }
}
