package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Colors derived from the system colors of a control's display. */
final class ColorUtils {
  /**
   * No instances; only the static helper below.
   */
  private ColorUtils() {
  }

  // the color of the lines framing a list or tree
  static @NotNull Color getBorderColor(@NotNull Control control) {
    // A system color belongs to the display, so callers must not dispose it.
    return control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
  }
}
