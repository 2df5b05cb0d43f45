package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The theme colour of a key for a control. */
public final class ColorSettings {
  private ColorSettings() {
  }

  public static @Nullable Color lookup(@NotNull String key, @NotNull Control control) {
    // Passes on Theme's answer, null included, so the caller needs its own fallback.
    return Theme.getColor(key, control.getDisplay());
  }
}
