package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Colours of UI elements by role. */
public final class ColorUtil {
  private ColorUtil() {
  }

  /** The colour between a and b: ratio 0 gives a, 1 gives b. */
  public static @NotNull Mixed mix(@NotNull Color a, @NotNull Color b, double ratio) {
    // Linear per channel and rounded. Example: red 0 to 200 at ratio 0.25 gives 50. Ratios outside
    // 0..1 can leave 0..255, and RGB rejects that.
    final RGB rgb = new RGB((int)Math.round(a.getRed() + (b.getRed() - a.getRed()) * ratio),
                            (int)Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * ratio),
                            (int)Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * ratio));
    // The cast needs a colour made on a Display. A colour from another device fails here.
    return new Mixed((Display)a.getDevice(), rgb);
  }

  /** A mixed colour; its SWT colour is made once per display and disposed with it. */
  public static final class Mixed {
    private final Display display;
    private final RGB rgb;

    Mixed(@NotNull Display display, @NotNull RGB rgb) {
      this.display = display;
      this.rgb = rgb;
    }

    public @NotNull Color getColor() {
      // Looked up on each call, not kept in Mixed.
      return new DisplayColors(display).get(rgb);
    }
  }

  /** The colour of separator lines: the theme's "separator", else the system's shadow colour. */
  public static @NotNull Color getSeparatorColor(@NotNull Control control) {
    final Color color = Theme.getColor("separator", control.getDisplay());
    // The system shadow colour belongs to the display, so do not dispose it.
    return color != null ? color : control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
  }
}
