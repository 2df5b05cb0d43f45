package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/** The round commit markers of compact commit lists, half a row high, in the row's centre. */
final class CommitMarkers {
  // at this row height and above the markers are drawn for high-DPI screens
  private static final int LARGE = 28;

  static final CommitMarkers PAINTER = new CommitMarkers();

  private CommitMarkers() {
  }

  /**
   * For example, a 28-pixel row is large and a 27-pixel row is not.
   */
  static boolean isLarge(int rowHeight) {
    return rowHeight >= LARGE;
  }

  /**
   * Half the height of the hover triangle left of a marker: a sixth of the row, at least 2
   * pixels (3 on high-DPI screens); smaller when small is set; a pixel more when pointing.
   */
  static int getTriangleSize(int rowHeight, boolean small, boolean pointing, boolean hiDPI) {
    // Row 24: max(2, 4) = 4; small gives max(1, 8/3) = 2; pointing adds 1, giving 3. Row 12 stays
    // at the 2-pixel floor.
    int size = Math.max(hiDPI ? 3 : 2, rowHeight / 6);
    if (small) {
      size = Math.max(1, size * 2 / 3);
    }
    return pointing ? size + 1 : size;
  }

  /** Paints the marker of the size x size cell at (x, y): filled with the background, ringed in the foreground; thicker for bold. */
  void paint(@NotNull GC gc, int size, int x, int y, @NotNull Color foreground, @NotNull Color background, @NotNull FontStyle style) {
    // Saves and restores foreground, background and line width; antialias and line dash are left
    // as set here.
    final Color oldForeground = gc.getForeground();
    final Color oldBackground = gc.getBackground();
    final int oldWidth = gc.getLineWidth();
    // The circle is half the cell and centred in it. For a 20-pixel cell at x 0, the diameter is
    // 10 and left is 5.
    final int diameter = size / 2;
    final int left = x + (size - diameter) / 2;
    final int top = y + (size - diameter) / 2;
    gc.setAntialias(SWT.ON);
    gc.setLineDash(null);
    gc.setBackground(background);
    gc.fillOval(left, top, diameter, diameter);
    gc.setForeground(foreground);
    // A bold ring is max(2, size/8) wide, a normal one max(1, size/14): 4 or 2 pixels for a
    // 32-pixel cell.
    gc.setLineWidth(style == FontStyle.bold ? Math.max(2, size / 8) : Math.max(1, size / 14));
    gc.drawOval(left, top, diameter, diameter);
    gc.setLineWidth(oldWidth);
    gc.setForeground(oldForeground);
    gc.setBackground(oldBackground);
  }
}
