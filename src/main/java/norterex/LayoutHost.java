package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** A layout that controls are added to in order. */
public interface LayoutHost {
  /**
   * Controls are laid out in the order of the calls.
   */
  void add(@NotNull Control control);
}
