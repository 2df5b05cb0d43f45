package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table of a repository's refs (branches, tags, stashes, reflog entries) with name, message and
 * date columns: its selection tells the change listeners, a double-click runs the default
 * action, and the context menu is filled by the view's actions.
 */
abstract class RefTableView {
  /**
   * One shared instance serves all views. It is used only in setRows, which touches widgets and so
   * runs on the UI thread.
   */
  private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

  @NotNull private final Composite composite;
  @NotNull final Table table;
  private final List<Runnable> changeListeners = new ArrayList<>();
  @Nullable private Trigger defaultAction;
  @Nullable private ActionHandler actions;

  /**
   * An empty column name gives a narrow 24-pixel column; every other column is 160 wide.
   */
  RefTableView(@NotNull Composite parent, @NotNull String... columns) {
    composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new FillLayout());
    // SWT.SINGLE keeps the selection to at most one row, which selectedData and setRows depend on.
    table = new Table(composite, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
    table.setHeaderVisible(true);
    for (String name : columns) {
      final TableColumn column = new TableColumn(table, SWT.LEFT);
      column.setText(name);
      column.setWidth(name.isEmpty() ? 24 : 160);
    }
    table.addListener(SWT.Selection, e -> fireChanged());
    // DefaultSelection comes from a double-click or Enter on a row. An unset or disabled trigger
    // does nothing.
    table.addListener(SWT.DefaultSelection, e -> {
      if (defaultAction != null && defaultAction.isEnabled()) {
        defaultAction.run();
      }
    });
    final Menu menu = new Menu(table);
    // The menu is rebuilt on each show, so its items follow the actions' current state. With no
    // actions set it stays empty.
    menu.addListener(SWT.Show, e -> {
      for (MenuItem item : menu.getItems()) {
        item.dispose();
      }
      if (actions != null) {
        actions.fillMenu(menu);
      }
    });
    table.setMenu(menu);
  }

  @NotNull Control getControl() {
    return composite;
  }

  void addChangeListener(@NotNull Runnable listener) {
    changeListeners.add(listener);
  }

  /** What a double-click on a row runs. */
  void setDefaultTrigger(@Nullable Trigger trigger) {
    defaultAction = trigger;
  }

  /** The actions of the context menu. */
  void setActions(@NotNull ActionHandler actions) {
    this.actions = actions;
  }

  void activate() {
    table.setFocus();
  }

  void dispose() {
    composite.dispose();
  }

  /** The data of the selected row, null when none is selected. */
  @Nullable
  final Object selectedData() {
    final TableItem[] selection = table.getSelection();
    return selection.length == 1 ? selection[0].getData() : null;
  }

  /** Replaces the rows, keeping the selected row by its key (the first two columns). */
  final void setRows(@NotNull List<Object[]> rows) {
    // The key is read before removeAll, which drops the selection.
    final TableItem[] selection = table.getSelection();
    final String selected = selection.length == 1 ? key(selection[0]) : null;
    // Redraw is turned off while rebuilding and back on in finally, even if building a row throws.
    table.setRedraw(false);
    try {
      table.removeAll();
      for (Object[] row : rows) {
        final TableItem item = new TableItem(table, SWT.NONE);
        // row[0] is the item's data and is not shown; row[i] fills column i-1. Dates are
        // formatted, and null shows as an empty cell.
        item.setData(row[0]);
        for (int i = 1; i < row.length; i++) {
          final Object value = row[i];
          item.setText(i - 1, value instanceof Date ? DATE_FORMAT.format((Date) value) : value != null ? value.toString() : "");
        }
        // With duplicate keys, the last matching row ends up selected.
        if (key(item).equals(selected)) {
          // Restoring the selection this way sends no Selection event, so change listeners are not
          // run.
          table.setSelection(item);
        }
      }
    } finally {
      table.setRedraw(true);
    }
  }

  @NotNull
  private String key(@NotNull TableItem item) {
    // Example: texts "*" and "abc #0" give the key "*\tabc #0".
    return item.getText(0) + "\t" + item.getText(1);
  }

  /** Selects the row whose data satisfies test; false when there is none. */
  final boolean selectRow(@NotNull java.util.function.Predicate<Object> test) {
    for (int i = 0; i < table.getItemCount(); i++) {
      if (test.test(table.getItem(i).getData())) {
        table.setSelection(i);
        table.showSelection();
        // A programmatic setSelection sends no event, so listeners are told here.
        fireChanged();
        return true;
      }
    }
    return false;
  }

  /** The first line of a commit message. */
  @NotNull
  static String summary(@NotNull String message) {
    final int newline = message.indexOf('\n');
    // Example: "Fix\n\nBody" gives "Fix". A message without a newline is returned whole.
    return newline >= 0 ? message.substring(0, newline) : message;
  }

  final void fireChanged() {
    changeListeners.forEach(Runnable::run);
  }
}
