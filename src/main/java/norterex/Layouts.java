package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Helpers for hand-written layouts. */
final class Layouts {
  /**
   * Only static helpers, so no instances.
   */
  private Layouts() {
  }

  // the preferred size, of a hidden control as well (it may be shown again without a new layout)
  static @NotNull Point computeSize(@NotNull Control control, boolean changed) {
    // a size set with ControlSizes.setPreferredSize wins
    final Point preferred = ControlSizes.getPreferredSize(control);
    // A size set with setPreferredSize is returned as is; the changed flag is not used for it.
    if (preferred != null) {
      return preferred;
    }
    // With changed true, SWT recomputes instead of reusing cached sizes.
    return control.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
  }

  /**
   * Places a control of the preferred size (width, height) in the cell (x, y, cellWidth, cellHeight),
   * aligned on each axis.
   */
  static void place(@NotNull Control control, int width, int height, int x, int y, int cellWidth, int cellHeight,
                    @NotNull Alignment horizontal, @NotNull Alignment vertical) {
    // The offsets come from the aligned lengths w and h, not from the preferred width and height.
    final int w = horizontal.length(width, cellWidth);
    final int h = vertical.length(height, cellHeight);
    setBounds(x + horizontal.offset(w, cellWidth), y + vertical.offset(h, cellHeight), w, h, control);
  }

  static void setBounds(int x, int y, int width, int height, @NotNull Control control) {
    // A negative width or height, for example from a cell smaller than its margins, is set as 0.
    control.setBounds(x, y, Math.max(0, width), Math.max(0, height));
  }
}
