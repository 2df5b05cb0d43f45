package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The preferred size of a control, or a size set for it in place of that. */
public final class SizeHints {
  /**
   * Key of the control data under which a set size is kept.
   */
  private static final String KEY = "norterex.preferredSize";

  private SizeHints() {
  }

  public static @NotNull Point getPreferredSize(@NotNull Control control) {
    // Ignores any size set through setPreferredSize.
    return control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
  }

  public static void setPreferredSize(@NotNull Control control, @NotNull Point size) {
    control.setData(KEY, size);
  }

  // the size set for the control, else its preferred size
  public static @NotNull Point computeSize(@NotNull Control control, boolean changed) {
    final Object hint = control.getData(KEY);
    // Data under the key that is not a Point is ignored; changed only matters when the size is
    // computed.
    return hint instanceof Point ? (Point) hint : control.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
  }
}
