package norterex;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/** Applies a configurer to a graph table's widget. */
final class TableSupport {
  private TableSupport() {
  }

  static void install(@NotNull GraphTable table, @NotNull LogGraphTableConfigurer configurer) {
    // Assumes the graph table's control is an SWT Table.
    configurer.configure((Table)table.getControl());
  }
}
