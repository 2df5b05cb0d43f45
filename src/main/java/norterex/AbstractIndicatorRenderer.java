/*
 * Paints a round indicator of one fixed size, square, so both getWidth and getHeight return size.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/** A small round indicator, centred vertically in the row. */
abstract class AbstractIndicatorRenderer {
  protected final int size;

  protected AbstractIndicatorRenderer(int size) {
    this.size = size;
  }

  protected abstract void paintIndicator(int left, int top, @NotNull GC gc);

  public void paint(int left, int top, int height, @NotNull GC gc) {
    // Centres vertically: row height 20 and size 8 give top + 6; a row shorter than size gives a
    // negative offset.
    paintIndicator(left, top + (height - size) / 2, gc);
  }

  public int getWidth() {
    return size;
  }

  public int getHeight() {
    return size;
  }
}
