package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** The colours the views use by role: the theme's, else the system's. */
public final class Palette {
  private final Display display;

  public Palette(@NotNull Display display) {
    this.display = display;
  }

  /** The colour of secondary text (hints, the author line). */
  public @NotNull Color getInfoColor() {
    final Color color = Theme.getColor("info", display);
    // Without an "info" theme colour, the system's dark shadow colour is used, so the result is
    // never null.
    return color != null ? color : display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
  }
}
