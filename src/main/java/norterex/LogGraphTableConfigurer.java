package norterex;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/** The look of the log graph's table: a header, no grid lines. */
final class LogGraphTableConfigurer {
  /**
   * Sets only the header and the grid lines and leaves the columns as they are.
   */
  void configure(@NotNull Table table) {
    table.setHeaderVisible(true);
    table.setLinesVisible(false);
  }
}
