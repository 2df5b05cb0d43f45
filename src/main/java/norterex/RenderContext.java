package norterex;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** What ref labels are painted with: the display and its label fonts. */
final class RenderContext {
  private final Display display;

  RenderContext(@NotNull Display display) {
    this.display = display;
  }

  @NotNull
  Display getDisplay() {
    return display;
  }

  @NotNull
  Font getFont() {
    // The display owns the system font; it must not be disposed here.
    return display.getSystemFont();
  }

  @NotNull
  Font getBoldFont() {
    return DisplayServices.fonts().getLabelFont();
  }
}
