package norterex;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Creates a font that the caller owns and disposes. */
public interface FontProvider {
  /**
   * Each call's font is the caller's to dispose, not the display's.
   */
  @NotNull Font createFont(@NotNull Display display);
}
