package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

/** The colours of commit graphs and labels: the theme's "graph.*" keys over built-in ones. */
final class ColorScheme {
  private final DisplayColors colors;

  ColorScheme(@NotNull DisplayColors colors) {
    this.colors = colors;
  }

  // the line between commit markers
  @NotNull
  Color getLineColor() {
    final Color themed = Theme.getColor("graph.line", colors.getDisplay());
    // The built-in line colour, used when the theme has no "graph.line". colors returns the Color
    // for this RGB.
    return themed != null ? themed : colors.get(new RGB(120, 150, 200));
  }

  // text and icons on a label's background
  @NotNull
  Color getContrastColor() {
    final Color themed = Theme.getColor("graph.labelForeground", colors.getDisplay());
    // The system black belongs to the display and must not be disposed.
    return themed != null ? themed : colors.getDisplay().getSystemColor(SWT.COLOR_BLACK);
  }
}
