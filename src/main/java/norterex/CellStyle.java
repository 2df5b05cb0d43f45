package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/** What a cell paints before its text (an icon or marker), and the room it takes. */
interface CellStyle {
  /**
   * Paints at left, within a row of this height starting at top.
   */
  void paint(int left, int top, int height, @NotNull GC gc);

  int getWidth();

  int getHeight();
}
