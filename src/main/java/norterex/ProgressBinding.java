package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Binds a graph's loading to its table: while loading, the renderer paints the loading note over
 * the table; new rows make their labels anew; the listener hears of each event.
 */
final class ProgressBinding {
  private final GraphTable table;
  private final RowHolder rows;
  private final ProgressGroup group;
  private final LogGraphProgressListener listener;
  private boolean loading;

  private ProgressBinding(@NotNull GraphTable table, @NotNull DefaultProgressRenderer renderer, @NotNull RowHolder rows, @NotNull ProgressGroup group,
                          @NotNull LogGraphProgressListener listener) {
    this.table = table;
    this.rows = rows;
    this.group = group;
    this.listener = listener;
    // The note is painted only while loading. The renderer is told whether the table has no rows
    // yet.
    table.getControl().addListener(SWT.Paint, e -> {
      if (loading) {
        renderer.paint(e.gc, ((org.eclipse.swt.widgets.Table)table.getControl()).getClientArea(), table.getRows().isEmpty());
      }
    });
  }

  @NotNull
  static ProgressBinding create(@NotNull GraphTable table, @NotNull DefaultProgressRenderer renderer, @NotNull RowHolder rows, @NotNull ProgressGroup group,
                                @NotNull LogGraphProgressListener listener) {
    return new ProgressBinding(table, renderer, rows, group, listener);
  }

  void dispatch(@NotNull ProgressEvent event) {
    // Every event except FINISHED counts as loading, so ROWS keeps the note up.
    loading = event != ProgressEvent.FINISHED;
    if (event == ProgressEvent.ROWS) {
      // Order: rows first, then the listener and the group, and last the repaint, which follows
      // the loading flag set above.
      rows.update();
    }
    listener.progressChanged(event);
    group.changed();
    // Events may arrive after the table is disposed. Then only the flag, the listener and the
    // group are updated.
    if (!table.isDisposed()) {
      table.refresh();
    }
  }
}
