package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The scale of the display a control is on: 1 at 96 dpi, 2 at 192 dpi. */
public final class ScaleUtil {
  private ScaleUtil() {
  }

  public static int getScale(@NotNull Control control) {
    // Example: 144 dpi rounds 1.5 up to 2. Under 48 dpi the rounding gives 0, which is kept at 1.
    return Math.max(1, Math.round(control.getDisplay().getDPI().x / 96f));
  }
}
