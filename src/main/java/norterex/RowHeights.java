package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The height of a list row on a control: its font's line height plus a little padding. */
final class RowHeights {
  private RowHeights() {
  }

  static int compute(@NotNull Control control) {
    final GC gc = new GC(control);
    try {
      gc.setFont(control.getFont());
      // Example: a 15 px font at factor 2 gives 15 + 2*2 + 2 = 21.
      return gc.getFontMetrics().getHeight() + 2 * DisplayScale.getFactor(control) + 2;
    } finally {
      // Disposes the native GC even when measuring throws.
      gc.dispose();
    }
  }
}
