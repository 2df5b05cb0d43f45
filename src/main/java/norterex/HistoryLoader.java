package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Looks up the theme colours that the history and branch views paint with. */
public final class HistoryLoader {
  @NotNull private final Display display;

  public HistoryLoader(@NotNull Display display) {
    this.display = display;
  }

  /** The colour of the theme key, or the widget foreground when neither theme nor defaults know it. */
  @NotNull Color color(@NotNull String key) {
    final Color color = Theme.getColor(key, display);
    // The fallback is a system colour owned by the display, so callers must not dispose it.
    return color != null ? color : display.getSystemColor(org.eclipse.swt.SWT.COLOR_WIDGET_FOREGROUND);
  }

  /**
   * No fallback, so callers can tell that a key is unknown.
   */
  @Nullable Color find(@NotNull String key) {
    return Theme.getColor(key, display);
  }
}
