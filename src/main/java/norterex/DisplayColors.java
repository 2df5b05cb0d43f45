/*
 * Caches one SWT Color per RGB value for a display. The map lives in the display's data under a
 * fixed key, so every DisplayColors made for the same display shares it. The first instance
 * registers a dispose hook that frees all the map's colours when the display is disposed.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** The colours made for a display, one per RGB value, disposed with the display. */
final class DisplayColors {
  private static final String KEY = "norterex.displayColors";
  private final Display display;
  private final Map<RGB, Color> colors;

  @SuppressWarnings("unchecked")
  DisplayColors(@NotNull Display display) {
    this.display = display;
    Map<RGB, Color> map = (Map<RGB, Color>)display.getData(KEY);
    if (map == null) {
      final Map<RGB, Color> created = new HashMap<>();
      display.setData(KEY, created);
      display.disposeExec(() -> created.values().forEach(Color::dispose));
      map = created;
    }
    this.colors = map;
  }

  @NotNull
  Display getDisplay() {
    return display;
  }

  @NotNull
  Color get(@NotNull RGB rgb) {
    return colors.computeIfAbsent(rgb, value -> new Color(display, value));
  }
}
