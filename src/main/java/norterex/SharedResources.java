package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The fonts that the views of all repository controls share; each controls acquire them and
 * release them when disposed, and they are freed when the last controls release them.
 */
final class SharedResources {
  /**
   * Number of acquire calls not yet matched by a release; the font lives while it is above zero.
   */
  private static int users;
  private static Font boldFont;

  private SharedResources() {
  }

  static void acquire() {
    users++;
  }

  static void release() {
    // An unmatched release fails here instead of driving the count negative.
    Preconditions.checkState(users > 0, "released more often than acquired");
    users--;
    if (users == 0 && boldFont != null) {
      boldFont.dispose();
      boldFont = null;
    }
  }

  /** The bold variant of the system font; only while acquired. */
  static @NotNull Font getBoldFont(@NotNull Display display) {
    Preconditions.checkState(users > 0, "not acquired");
    // Created on first use after an acquire, and again if it has been disposed in the meantime.
    if (boldFont == null || boldFont.isDisposed()) {
      final FontData[] data = display.getSystemFont().getFontData();
      for (FontData fontData : data) {
        fontData.setStyle(SWT.BOLD);
      }
      boldFont = new Font(display, data);
    }
    return boldFont;
  }
}
