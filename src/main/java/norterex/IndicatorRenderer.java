package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The decoration of a branch row: a dot in the theme's "branch.decoration" colour (else the list
 * selection colour), filled or as a ring, sized by the row's padding.
 */
final class IndicatorRenderer extends AbstractIndicatorRenderer {
  private final boolean filled;
  private final Color color;

  IndicatorRenderer(boolean filled, int padding, @NotNull Display display) {
    // The dot is at least 6 pixels wide, else three times the padding, e.g. padding 4 gives 12.
    super(Math.max(6, 3 * padding));
    this.filled = filled;
    final Color themed = Theme.getColor("branch.decoration", display);
    this.color = themed != null ? themed : display.getSystemColor(SWT.COLOR_LIST_SELECTION);
  }

  @Override
  protected void paintIndicator(int left, int top, @NotNull GC gc) {
    // The GC's colours are restored afterwards because the rest of the row is painted with the
    // same GC.
    final Color background = gc.getBackground();
    final Color foreground = gc.getForeground();
    gc.setAntialias(SWT.ON);
    if (filled) {
      gc.setBackground(color);
      gc.fillOval(left, top, size, size);
    } else {
      gc.setForeground(color);
      // drawOval covers one pixel more than its width and height, so size - 1 keeps the ring
      // inside the box fillOval uses.
      gc.drawOval(left, top, size - 1, size - 1);
    }
    gc.setBackground(background);
    gc.setForeground(foreground);
  }
}
