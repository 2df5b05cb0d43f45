/*
 * Paints the icon of a branch row as a cell renderer that is six times the padding in both width
 * and height. A rounded square is filled in the ref colour when there is one and is always
 * outlined in the dim colour. For a tracking branch, chevrons in the dim colour show outgoing and
 * incoming commits, or a flat dash when there are neither. The GC colours are put back afterwards
 * and the line width is reset to 1.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The icon of a branch row: a rounded square in the ref's colour; a tracking branch gets arrows in
 * the dim colour, up when it has outgoing and down when it has incoming commits (else a line).
 */
final class LabelStyle implements CellRenderer {
  @Nullable
  private final Color color;
  private final Color dim;
  private final boolean ahead;
  private final boolean behind;
  private final boolean tracking;
  private final int size;

  LabelStyle(@Nullable Color color, @NotNull Color dim, boolean ahead, boolean behind, boolean tracking, int padding) {
    this.color = color;
    this.dim = dim;
    this.ahead = ahead;
    this.behind = behind;
    this.tracking = tracking;
    // For example, padding 2 gives a 12-pixel square with corner arcs of 12 / 3 = 4 pixels.
    this.size = 6 * padding;
  }

  @Override
  public void paint(int left, int top, int height, @NotNull GC gc) {
    final Color background = gc.getBackground();
    final Color foreground = gc.getForeground();
    // This centres the square vertically in the row; a row lower than size gives a negative
    // offset.
    final int y = top + (height - size) / 2;
    gc.setAntialias(SWT.ON);
    if (color != null) {
      gc.setBackground(color);
      gc.fillRoundRectangle(left, y, size, size, size / 3, size / 3);
    }
    gc.setForeground(dim);
    // The outline is one pixel smaller than the fill, so its right and bottom edges stay within
    // the size pixels.
    gc.drawRoundRectangle(left, y, size - 1, size - 1, size / 3, size / 3);
    if (tracking) {
      final int mid = left + size / 2;
      // With size 12, q = max(2, 3) = 3 and the line width is max(1, 1) = 1. Each chevron runs
      // from the middle line to 3 pixels from the top or bottom edge.
      final int q = Math.max(2, size / 4);
      gc.setLineWidth(Math.max(1, size / 8));
      if (ahead) {
        gc.drawLine(mid - q, y + size / 2, mid, y + q);
        gc.drawLine(mid, y + q, mid + q, y + size / 2);
      }
      // When both flags are set, the upward and downward chevrons together form a diamond.
      if (behind) {
        gc.drawLine(mid - q, y + size / 2, mid, y + size - q);
        gc.drawLine(mid, y + size - q, mid + q, y + size / 2);
      }
      if (!ahead && !behind) {
        gc.drawLine(mid - q, y + size / 2, mid + q, y + size / 2);
      }
      gc.setLineWidth(1);
    }
    gc.setBackground(background);
    gc.setForeground(foreground);
  }

  @Override
  public int getWidth() {
    return size;
  }

  @Override
  public int getHeight() {
    return size;
  }
}
