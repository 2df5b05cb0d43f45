package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Shows the context menu of a list item at x, y on a control. */
@FunctionalInterface
public interface Xx {
  /**
   * A single method, so a lambda can serve as the menu handler.
   */
  void show(@NotNull Object item, int x, int y, @NotNull Control control);
}
