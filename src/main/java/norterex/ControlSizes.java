package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A preferred size kept on a control (the layouts use it instead of the computed size), and the caret location of a text. */
public final class ControlSizes {
  static final String PREFERRED_SIZE = "norterex.preferredSize";

  private ControlSizes() {
  }

  public static void setPreferredSize(@NotNull Control control, @NotNull Point size) {
    // A copy is stored, so later changes to size do not affect it; the getter also returns a copy.
    control.setData(PREFERRED_SIZE, new Point(size.x, size.y));
  }

  public static @Nullable Point getPreferredSize(@NotNull Control control) {
    final Object size = control.getData(PREFERRED_SIZE);
    // Anything other than a Point under the key reads as null.
    return size instanceof Point ? new Point(((Point)size).x, ((Point)size).y) : null;
  }

  public static @NotNull Point getCaretLocation(@NotNull StyledText text) {
    // The location is relative to the text widget.
    return text.getLocationAtOffset(text.getCaretOffset());
  }
}
