/*
 * Keeps three lists: items holds every row given, shown holds those that pass the filter and maps
 * one to one onto the SWT items by index, and the SWT table holds the selection as indices into
 * shown. Each change of rows, model or filter goes through fill, which rebuilds shown and carries
 * the selected rows over by equality. Owner-draw events send each cell to the model column at that
 * index, which measures and draws it with one shared TextLayout, after the optional icon of its
 * cell style. Selection, content, trigger and menu behaviour are callbacks registered after
 * construction.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An owner-drawn SWT table of rows whose cells the model's columns measure and paint. The input
 * (a text) filters the rows by their description; the "visible items" are the selected rows, in
 * row order. Column numbers start at 1; the last column fills the table's width.
 */
final class TableView<T> {
  /**
   * Data key under which setColumnWidth stores a column's width; fillWidth reads it only from the
   * last column, as that column's floor.
   */
  private static final String MIN_WIDTH = "norterex.minWidth";
  private final Table table;
  /**
   * Run on a user's selection and by restoreSelection and select, but not by update or fill.
   */
  private final List<Runnable> selectionListeners = new ArrayList<>();
  /**
   * Run at the end of every fill, so also after setModel, setInput, reset and update.
   */
  private final List<Runnable> contentListeners = new ArrayList<>();
  /**
   * One layout for every cell's measuring and drawing; it is a native resource, so the Dispose
   * listener frees it with the table.
   */
  private final TextLayout layout;
  private List<AbstractColumn<T>> columns = Collections.emptyList();
  private List<T> items = Collections.emptyList();
  /**
   * The rows of items that pass the filter, in item order; selection indices and SWT item indices
   * refer to this list, not to items.
   */
  private List<T> shown = Collections.emptyList();
  private DefaultRowStyle style = new DefaultRowStyle();
  /**
   * Null means no filter; otherwise trimmed and lower-cased by setInput.
   */
  @Nullable
  private String input;
  @Nullable
  private Trigger trigger;
  @Nullable
  private ActionHandler actionHandler;

  TableView(boolean multiSelect, @NotNull Composite parent) {
    table = new Table(parent, SWT.FULL_SELECTION | (multiSelect ? SWT.MULTI : SWT.SINGLE));
    layout = new TextLayout(parent.getDisplay());
    table.addListener(SWT.Dispose, e -> layout.dispose());
    // Registering these three events makes SWT ask the handlers to size and paint each cell.
    table.addListener(SWT.MeasureItem, this::measureItem);
    table.addListener(SWT.EraseItem, this::eraseItem);
    table.addListener(SWT.PaintItem, this::paintItem);
    table.addListener(SWT.Selection, e -> selectionListeners.forEach(Runnable::run));
    table.addListener(SWT.DefaultSelection, e -> runTrigger());
    // The tooltip is worked out again on each hover for the row under the pointer and cleared on
    // exit.
    table.addListener(SWT.MouseHover, e -> table.setToolTipText(details(e.x, e.y)));
    table.addListener(SWT.MouseExit, e -> table.setToolTipText(null));
    table.addListener(SWT.MenuDetect, e -> openMenu());
    table.addListener(SWT.Resize, e -> fillWidth());
  }

  @NotNull
  Control getControl() {
    return table;
  }

  @NotNull
  Table getSwtTable() {
    return table;
  }

  void setShowHeader(boolean show) {
    table.setHeaderVisible(show);
  }

  void setStyle(@NotNull DefaultRowStyle style) {
    this.style = style;
    table.redraw();
  }

  @SuppressWarnings("unchecked")
  void setModel(@NotNull TableModel model) {
    // Old SWT columns go first, so that SWT column index i stays the model's column i.
    for (TableColumn column : table.getColumns()) {
      column.dispose();
    }
    columns = new ArrayList<>();
    for (AbstractColumn<?> column : model.getColumns()) {
      columns.add((AbstractColumn<T>)column);
      final TableColumn swtColumn = new TableColumn(table, column.getAlignment());
      swtColumn.setText(column.getTitle());
      // Every column starts at 200 pixels until setColumnWidth; fill then rewrites the item text
      // with the new first column.
      swtColumn.setWidth(200);
    }
    fill();
  }

  // the column's width; the last column's least width
  void setColumnWidth(int column, int width) {
    // Columns are numbered from 1, so column 1 is SWT index 0.
    final TableColumn swtColumn = table.getColumn(column - 1);
    swtColumn.setData(MIN_WIDTH, width);
    swtColumn.setWidth(width);
    fillWidth();
  }

  private void fillWidth() {
    final TableColumn[] all = table.getColumns();
    if (all.length == 0) {
      return;
    }
    int others = 0;
    for (int i = 0; i < all.length - 1; i++) {
      others += all[i].getWidth();
    }
    final Object min = all[all.length - 1].getData(MIN_WIDTH);
    // Example: with other columns of 150 and 200 and a client width of 800, the last column gets
    // 450, or its stored width if that is larger.
    all[all.length - 1].setWidth(Math.max(min instanceof Integer ? (Integer)min : 0, table.getClientArea().width - others));
  }

  void addSelectionListener(@NotNull Runnable listener) {
    selectionListeners.add(listener);
  }

  void addContentListener(@NotNull Runnable listener) {
    contentListeners.add(listener);
  }

  // the action of a double click or Enter
  void setTrigger(@NotNull Trigger trigger) {
    this.trigger = trigger;
  }

  // fills the context menu
  void setActionHandler(@NotNull ActionHandler handler) {
    this.actionHandler = handler;
  }

  @NotNull
  List<T> getItems() {
    return items;
  }

  // the selected rows in row order
  @NotNull
  List<T> getVisibleItems() {
    // The indices point into shown, so rows hidden by the filter never appear here.
    final List<T> selected = new ArrayList<>();
    for (int index : sortedSelection()) {
      selected.add(shown.get(index));
    }
    return selected;
  }

  void setItems(@NotNull List<T> rows) {
    items = new ArrayList<>(rows);
    fill();
  }

  int getSelectionCount() {
    return table.getSelectionCount();
  }

  boolean isFirstRowSelected() {
    return table.isSelected(0);
  }

  /**
   * Sets the rows and selects those of the selection that are among them (scrolled into view when
   * reveal is set, adding to the kept selection when keep is set); false when none was selected.
   */
  boolean update(@NotNull List<T> rows, boolean reveal, boolean keep, @Nullable Set<T> selection) {
    // Read before fill, which replaces shown and the selection.
    final List<T> kept = keep ? getVisibleItems() : Collections.emptyList();
    items = new ArrayList<>(rows);
    fill();
    final List<Integer> indices = new ArrayList<>();
    for (int i = 0; i < shown.size(); i++) {
      // A row is selected when it is in selection or was selected before; a null selection leaves
      // only the kept rows.
      if (selection != null && selection.contains(shown.get(i)) || kept.contains(shown.get(i))) {
        indices.add(i);
      }
    }
    // Replaces the selection fill carried over, so without keep only rows in selection stay
    // selected.
    table.setSelection(indices.stream().mapToInt(Integer::intValue).toArray());
    if (reveal && !indices.isEmpty()) {
      table.showSelection();
    }
    return !indices.isEmpty();
  }

  // selects the selection's rows; with none of them there, the first row when selectFirst is set
  void restoreSelection(@Nullable Set<T> selection, boolean selectFirst) {
    final List<Integer> indices = new ArrayList<>();
    // A null selection skips the loop, so selectFirst alone decides.
    for (int i = 0; selection != null && i < shown.size(); i++) {
      if (selection.contains(shown.get(i))) {
        indices.add(i);
      }
    }
    if (indices.isEmpty() && selectFirst && !shown.isEmpty()) {
      indices.add(0);
    }
    table.setSelection(indices.stream().mapToInt(Integer::intValue).toArray());
    // Listeners run even when nothing ends up selected.
    selectionListeners.forEach(Runnable::run);
  }

  void select(@NotNull T row) {
    // Found by equality in shown; a row that is filtered out or absent changes nothing and
    // notifies no one.
    final int index = shown.indexOf(row);
    if (index >= 0) {
      table.setSelection(index);
      table.showSelection();
      selectionListeners.forEach(Runnable::run);
    }
  }

  int getRowCount() {
    return shown.size();
  }

  // measures the rows again (their heights may have changed)
  void refreshRows() {
    for (TableItem item : table.getItems()) {
      // Writing the same text again makes SWT size the item afresh.
      item.setText(0, item.getText(0));
    }
  }

  void redraw() {
    table.redraw();
  }

  void refresh() {
    refreshRows();
    redraw();
  }

  // the filter text: only rows whose description contains it (ignoring case) are shown
  void setInput(@Nullable Object input) {
    final String text = input != null ? input.toString().trim() : "";
    // Example: "  Fix " becomes "fix"; null or blank input clears the filter.
    this.input = text.isEmpty() ? null : text.toLowerCase(Locale.ROOT);
    fill();
  }

  // no rows, no filter
  void reset() {
    items = Collections.emptyList();
    input = null;
    fill();
  }

  private void fill() {
    // The old selection is read from the old shown before it is replaced; a disposed or empty
    // table carries nothing over.
    final List<T> selected = table.isDisposed() || shown.isEmpty() ? Collections.emptyList() : getVisibleItems();
    final List<T> rows = new ArrayList<>();
    for (T row : items) {
      // A row passes when any column's description contains the filter text; with no columns no
      // row passes while a filter is set.
      if (input == null || columns.stream().anyMatch(c -> c.describe(row).toLowerCase(Locale.ROOT).contains(input))) {
        rows.add(row);
      }
    }
    shown = rows;
    // Growing or shrinking the item count keeps one SWT item per shown row; each item's data is
    // its row, which the draw events read back.
    table.setItemCount(rows.size());
    final List<Integer> indices = new ArrayList<>();
    for (int i = 0; i < rows.size(); i++) {
      final TableItem item = table.getItem(i);
      item.setData(rows.get(i));
      item.setText(0, columns.isEmpty() ? rows.get(i).toString() : columns.get(0).describe(rows.get(i)));
      if (selected.contains(rows.get(i))) {
        indices.add(i);
      }
    }
    // Rows selected before and still shown stay selected; those filtered out drop from the
    // selection.
    table.setSelection(indices.stream().mapToInt(Integer::intValue).toArray());
    contentListeners.forEach(Runnable::run);
  }

  private int[] sortedSelection() {
    final int[] indices = table.getSelectionIndices();
    // SWT does not promise its selection indices in order, so they are sorted to give row order.
    java.util.Arrays.sort(indices);
    return indices;
  }

  @SuppressWarnings("unchecked")
  private T row(@NotNull Event e) {
    return (T)e.item.getData();
  }

  private void measureItem(@NotNull Event e) {
    // Cells beyond the model's columns, or items without a row, keep SWT's default size.
    if (e.index >= columns.size() || e.item.getData() == null) {
      return;
    }
    final CellStyle cellStyle = columns.get(e.index).createStyle(row(e));
    // Space for the style icon plus a 4-pixel gap, e.g. 20 for a 16-pixel icon, is set before the
    // column's measure runs.
    final int before = cellStyle != null ? cellStyle.getWidth() + 4 : 0;
    e.width = before;
    columns.get(e.index).measure(row(e), layout, e);
    if (cellStyle != null) {
      e.height = Math.max(e.height, cellStyle.getHeight());
    }
    // 4 more pixels give the 2-pixel top and bottom margins that paintItem leaves (e.y + 2,
    // e.height - 4).
    e.height += 4;
  }

  private void eraseItem(@NotNull Event e) {
    // SWT must not draw the text, which paintItem draws; selected rows get this style's background
    // over the client width instead of the native highlight.
    e.detail &= ~SWT.FOREGROUND;
    if ((e.detail & SWT.SELECTED) != 0) {
      style.paintBackground(e, true, table.getClientArea().width);
      e.detail &= ~(SWT.SELECTED | SWT.BACKGROUND);
    }
  }

  private void paintItem(@NotNull Event e) {
    if (e.index >= columns.size() || e.item.getData() == null) {
      return;
    }
    final boolean selected = table.isSelected(table.indexOf((TableItem)e.item));
    e.gc.setForeground(style.foreground(e, selected));
    final AbstractColumn<T> column = columns.get(e.index);
    final CellStyle cellStyle = column.createStyle(row(e));
    final int width = table.getColumn(e.index).getWidth();
    int x = e.x + 2;
    if (cellStyle != null) {
      cellStyle.paint(x, e.y, e.height, e.gc);
      x += cellStyle.getWidth() + 4;
    }
    // Example: at e.x 100 with a 16-pixel icon, text starts at 122, and a 200-pixel column leaves
    // it 178 pixels.
    column.draw(row(e), x, e.y + 2, width - (x - e.x), e.height - 4, layout, e.gc, e);
  }

  @Nullable
  private String details(int x, int y) {
    final TableItem item = table.getItem(new Point(x, y));
    if (item == null || columns.isEmpty() || item.getData() == null) {
      return null;
    }
    @SuppressWarnings("unchecked")
    final T row = (T)item.getData();
    final ContentWriter text = new ContentWriter();
    // Only the first column gives the tooltip; empty text yields null, so no tooltip shows.
    columns.get(0).appendDetails(row, 0, text);
    return text.getText().isEmpty() ? null : text.getText();
  }

  private void runTrigger() {
    // Enablement is checked at each double click or Enter, not when the trigger is set.
    if (trigger != null && trigger.isEnabled()) {
      trigger.execute();
    }
  }

  private void openMenu() {
    if (actionHandler == null) {
      return;
    }
    final Menu menu = new Menu(table);
    // A new menu is built for each request; disposing it is deferred so the chosen item's
    // selection event can still run.
    menu.addListener(SWT.Hide, h -> menu.getDisplay().asyncExec(menu::dispose));
    actionHandler.fillMenu(menu);
    menu.setVisible(true);
  }
}
