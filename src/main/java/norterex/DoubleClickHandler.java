package norterex;

import org.jetbrains.annotations.Nullable;

/** Handles a double click on a table row (null below the last row) at the point x, y of the table. */
@FunctionalInterface
interface DoubleClickHandler {
  /**
   * Row is null for a click on the empty area below the rows, so implementations must handle null.
   */
  void doubleClicked(@Nullable Object row, int x, int y);
}
