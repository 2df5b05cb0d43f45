package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** The graph table of a log graph controller: disposing it drops the controller's graph from its source. */
final class LogGraphTable extends GraphTable {
  LogGraphTable(@NotNull LogGraphController controller, @NotNull Composite parent, @NotNull TableModel model, @NotNull ContentProvider provider) {
    super(parent, model, provider);
    // On dispose the log source's graph is cleared. When a graph was set, this also drops its
    // cached commit details.
    table.addListener(org.eclipse.swt.SWT.Dispose, e -> controller.getLogSource().setFilter(null));
  }
}
