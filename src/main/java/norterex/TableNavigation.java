package norterex;

import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * History keys of a graph table: Alt+Down selects the first parent of the selected commit, Alt+Up
 * its first child, keeping margin rows of context visible; the details of the new row are read
 * ahead from the source, then afterMove runs.
 */
final class TableNavigation {
  private TableNavigation() {
  }

  static void install(@NotNull GraphTable table, int margin, @NotNull LogNavigator navigator, @Nullable Runnable afterMove, @NotNull Supplier<LogSource> source) {
    table.addInputListener(e -> {
      // Requires exactly Alt with no other modifier, and Down or Up; && binds before ||.
      if ((e.stateMask & SWT.MODIFIER_MASK) != SWT.ALT || e.keyCode != SWT.ARROW_DOWN && e.keyCode != SWT.ARROW_UP) {
        return;
      }
      final Object selected = table.getLeadRow();
      if (!(selected instanceof LogGraphNode)) {
        return;
      }
      final LogGraphNode target = navigator.navigate((LogGraphNode)selected, e.keyCode == SWT.ARROW_DOWN);
      // The key is consumed even when no row is found, so the table does not also move its
      // selection.
      e.doit = false;
      if (target == null) {
        return;
      }
      final List<LogGraphNode> rows = table.getRows();
      final int index = rows.indexOf(target);
      if (index < 0) {
        return;
      }
      table.setSelection(false, List.of(target));
      final Table widget = (Table)table.getControl();
      final int visible = Math.max(1, widget.getClientArea().height / Math.max(1, widget.getItemHeight()));
      // Keeps margin rows around the target. E.g. with margin 2, 10 visible rows, top 0 and index
      // 9, the top becomes 2 and rows 2..11 show.
      if (index - margin < widget.getTopIndex()) {
        widget.setTopIndex(Math.max(0, index - margin));
      } else if (index + margin >= widget.getTopIndex() + visible) {
        widget.setTopIndex(Math.max(0, index + margin - visible + 1));
      }
      if (target.getCommitId() != null) {
        source.get().getDetails(target.getCommitId());
      }
      if (afterMove != null) {
        afterMove.run();
      }
    });
  }
}
