package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/** Fills a view's context menu when it opens at a point. */
@FunctionalInterface
public interface NR {
  /**
   * The point gives where the menu opens, so items can depend on the place clicked.
   */
  void fill(@NotNull Menu menu, @NotNull Point point);
}
