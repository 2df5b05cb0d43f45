package norterex;

import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/** Adds a key listener to a graph table. */
final class TableKeySupport {
  private TableKeySupport() {
  }

  static void install(@NotNull GraphTable table, @NotNull Listener listener) {
    // The listener gets all of the table's input events; no key check is made here.
    table.addInputListener(listener);
  }
}
