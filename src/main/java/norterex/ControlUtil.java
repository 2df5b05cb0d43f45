package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Small queries on SWT controls. */
final class ControlUtil {
  private ControlUtil() {
  }

  /** True when the control and all its parents are visible, i.e. it is on screen. */
  static boolean isShowing(@NotNull Control control) {
    // isVisible, unlike getVisible, also checks the parents; the disposed check comes first
    // because a disposed control throws.
    return !control.isDisposed() && control.isVisible();
  }
}
