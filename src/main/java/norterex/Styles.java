package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Colors of the named kinds of controls, taken from the display's system colors. */
final class Styles {
  private Styles() {
  }

  // the style of secondary text: muted
  static final TextStyle SECONDARY = TextStyle.MUTED;

  // "banner": the notice strip above a view
  static void apply(@NotNull String style, @NotNull Control control) {
    final Display display = control.getDisplay();
    switch (style) {
      case "banner":
        // System colors belong to the display and are shared, so controls use them without
        // disposing them.
        control.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        control.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        break;
      // "gray": a list on the widget background, as beside the main view
      case "gray":
        control.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        control.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
        break;
      default:
        // Any other name throws, so a misspelled style fails at once instead of leaving the
        // default colors.
        throw new IllegalArgumentException("unknown style " + style);
    }
  }
}
