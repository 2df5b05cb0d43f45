/*
 * Drives an SWT virtual table: setRows swaps in the row list and its lanes, then SWT asks for each
 * item through SetData, sizes it through MeasureItem and draws it through PaintItem, with the
 * model's columns doing the describing, measuring and drawing. The rows and lanes fields are
 * shared by all listeners and must stay in step with the table's item count. Selection is carried
 * across row changes by commit id. Selection callbacks fire on SWT selection events and from the
 * selection setters, content callbacks on every setRows. The pending and complete flags only
 * change painting, and each setter redraws.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A virtual SWT table of graph rows whose cells the model's columns paint, the first after the rows'
 * lanes. While pending (new rows are coming) the rows are painted dimmed; an incomplete graph says
 * so below its last row.
 */
class GraphTable {
  protected final Table table;
  protected final TableModel model;
  protected final ContentProvider provider;
  private final TextLayout layout;
  private final List<RowSelectionCallback> selectionCallbacks = new ArrayList<>();
  private final List<ContentCallback> contentCallbacks = new ArrayList<>();
  /**
   * Items index into this list by table position, so its size must equal the item count; setRows
   * and rebuild set both together.
   */
  private List<LogGraphNode> rows = Collections.emptyList();
  /**
   * Built from the same list as rows and replaced with it, so lane painting lines up with row
   * indices.
   */
  private GraphLanes lanes = new GraphLanes(rows);
  private boolean pending;
  /**
   * Starts true so an empty or fresh table draws no trailing "more commits" line.
   */
  private boolean complete = true;
  @Nullable
  private DoubleClickHandler doubleClickHandler;
  @Nullable
  private MenuAction popupMenu;

  @SuppressWarnings("unchecked")
  GraphTable(@NotNull Composite parent, @NotNull TableModel model, @NotNull ContentProvider provider) {
    this.model = model;
    this.provider = provider;
    table = new Table(parent, SWT.VIRTUAL | SWT.MULTI | SWT.FULL_SELECTION);
    layout = new TextLayout(parent.getDisplay());
    // The TextLayout is a native resource owned by this table and is freed together with it.
    table.addListener(SWT.Dispose, e -> layout.dispose());
    table.addListener(SWT.SetData, e -> {
      final TableItem item = (TableItem)e.item;
      // In a virtual table SWT fires SetData lazily for items about to be shown, so the row is
      // looked up by the item's index; clearAll makes SWT ask again.
      final LogGraphNode row = rows.get(table.indexOf(item));
      item.setData(row);
      // the cells' texts, as the columns describe them
      for (int i = 0; i < model.getColumns().size(); i++) {
        item.setText(i, ((AbstractColumn<LogGraphNode>)model.getColumns().get(i)).describe(row));
      }
    });
    table.addListener(SWT.MeasureItem, this::measure);
    // Clearing the foreground bit stops SWT from drawing the item text itself; PaintItem draws it
    // instead, while SWT still paints background and selection.
    table.addListener(SWT.EraseItem, e -> e.detail &= ~SWT.FOREGROUND);
    table.addListener(SWT.PaintItem, this::paint);
    table.addListener(SWT.Paint, e -> {
      if (!complete && !rows.isEmpty()) {
        // Places the note just below the last row relative to the top index: item height 20, 50
        // items, top index 40, header 25 gives 20 * 10 + 25 = 225, so the text is drawn at y 227.
        final int bottom = table.getItemHeight() * (table.getItemCount() - table.getTopIndex()) + table.getHeaderHeight();
        e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_DARK_GRAY));
        e.gc.drawText(TextConstants.ELLIPSIS + " more commits not shown", 4, bottom + 2, true);
      }
    });
    table.addListener(SWT.Selection, e -> selectionCallbacks.forEach(RowSelectionCallback::selectionChanged));
    table.addListener(SWT.MouseDoubleClick, e -> {
      if (doubleClickHandler != null) {
        final TableItem item = table.getItem(new Point(e.x, e.y));
        // The x passed on is relative to the item's first cell; with no item under the pointer the
        // row is null and x is passed unchanged.
        doubleClickHandler.doubleClicked(item != null ? rowOf(item) : null, e.x - (item != null ? item.getBounds(0).x : 0), e.y);
      }
    });
    table.addListener(SWT.MenuDetect, e -> {
      if (popupMenu != null) {
        final Menu menu = new Menu(table);
        // A new menu is built on each request and disposed once hidden, through asyncExec so
        // disposal runs after the Hide event has been handled.
        menu.addListener(SWT.Hide, h -> menu.getDisplay().asyncExec(menu::dispose));
        popupMenu.fill(menu);
        menu.setVisible(true);
      }
    });
    table.addListener(SWT.MouseHover, e -> {
      final TableItem item = table.getItem(new Point(e.x, e.y));
      if (item == null) {
        table.setToolTipText(null);
        return;
      }
      final ContentWriter text = new ContentWriter();
      provider.appendTooltip(rowOf(item), text);
      // An empty tooltip text becomes null, which clears the tooltip.
      table.setToolTipText(text.getText().isEmpty() ? null : text.getText());
    });
  }

  boolean isDisposed() {
    return table.isDisposed();
  }

  @NotNull
  Control getControl() {
    return table;
  }

  // the widget the content provider repaints
  @NotNull
  Object getViewer() {
    return table;
  }

  @NotNull
  List<LogGraphNode> getRows() {
    return rows;
  }

  /**
   * Shows the rows. The selection is kept by commit (or replaced by the hint's commits when
   * replaceSelection is set, else when none of the selected commits is left); true when the
   * selection changed.
   */
  boolean setRows(@NotNull List<LogGraphNode> newRows, boolean replaceSelection, @Nullable SelectionHint hint, @Nullable UpdateRowsParams params) {
    // The selection is remembered by commit id rather than index, so it survives rows being
    // reordered, added or removed.
    final Set<IdSource> before = new LinkedHashSet<>();
    for (LogGraphNode row : getSelectedRows()) {
      before.add(row.getCommitId());
    }
    rows = new ArrayList<>(newRows);
    lanes = new GraphLanes(rows);
    // clearAll drops the cached item data and setItemCount resizes the table, so SetData refills
    // the items from the new rows.
    table.clearAll();
    table.setItemCount(rows.size());
    Set<IdSource> wanted = before;
    // The hint wins when replaceSelection is set or when no new row carries a previously selected
    // commit: selected {A}, new rows B and C, hint {C} selects C. Without a hint the old ids stay
    // wanted, and the ones no longer shown simply go unselected.
    if (hint != null && (replaceSelection || rows.stream().noneMatch(r -> before.contains(r.getCommitId())))) {
      wanted = hint.commits;
    }
    final List<Integer> indices = new ArrayList<>();
    for (int i = 0; i < rows.size(); i++) {
      if (wanted.contains(rows.get(i).getCommitId())) {
        indices.add(i);
      }
    }
    table.setSelection(indices.stream().mapToInt(Integer::intValue).toArray());
    if (params != null && params.reveal && !indices.isEmpty()) {
      table.showSelection();
    }
    contentCallbacks.forEach(ContentCallback::contentChanged);
    // Before {A, B} with only A still shown gives one index against two, so this counts as a
    // change and the selection callbacks fire.
    final boolean changed = !wanted.equals(before) || indices.size() != before.size();
    if (changed) {
      selectionCallbacks.forEach(RowSelectionCallback::selectionChanged);
    }
    return changed;
  }

  void setComplete(boolean complete) {
    this.complete = complete;
    table.redraw();
  }

  void setPendingState(boolean pending) {
    this.pending = pending;
    table.redraw();
  }

  void addSelectionCallback(@NotNull RowSelectionCallback callback) {
    selectionCallbacks.add(callback);
  }

  void addContentCallback(@NotNull ContentCallback callback) {
    contentCallbacks.add(callback);
  }

  // the selected rows in row order
  @NotNull
  Set<LogGraphNode> getSelectedRows() {
    final int[] indices = table.getSelectionIndices();
    // Sorted so the returned set follows row order; indices past the end of rows are skipped.
    java.util.Arrays.sort(indices);
    final Set<LogGraphNode> selected = new LinkedHashSet<>();
    for (int index : indices) {
      if (index < rows.size()) {
        selected.add(rows.get(index));
      }
    }
    return selected;
  }

  // the one selected row, null for none or several
  @Nullable
  Object getSelectedRow() {
    return table.getSelectionCount() == 1 && table.getSelectionIndex() < rows.size() ? rows.get(table.getSelectionIndex()) : null;
  }

  // the row with the keyboard focus, null without rows
  @Nullable
  Object getFocusedItem() {
    return getLeadRow();
  }

  @Nullable
  Object getLeadRow() {
    final int index = table.getSelectionIndex();
    // getSelectionIndex gives -1 when nothing is selected; that, and an index beyond the rows,
    // yields null.
    return index >= 0 && index < rows.size() ? rows.get(index) : null;
  }

  // selects the rows (those that are shown), scrolling them into view when reveal is set
  void setSelection(boolean reveal, @NotNull List rows) {
    final List<Integer> indices = new ArrayList<>();
    for (Object row : rows) {
      // Rows are matched with List.indexOf, so by equals and first match; rows not shown are
      // skipped, and the callbacks fire even when nothing ends up selected.
      final int index = this.rows.indexOf(row);
      if (index >= 0) {
        indices.add(index);
      }
    }
    table.setSelection(indices.stream().mapToInt(Integer::intValue).toArray());
    if (reveal && !indices.isEmpty()) {
      table.showSelection();
    }
    selectionCallbacks.forEach(RowSelectionCallback::selectionChanged);
  }

  void clearSelection() {
    table.deselectAll();
    selectionCallbacks.forEach(RowSelectionCallback::selectionChanged);
  }

  // fills the rows in again (their heights and texts)
  void rebuild() {
    table.clearAll();
    table.setItemCount(rows.size());
  }

  // paints the rows again
  void refresh() {
    table.redraw();
  }

  void setDoubleClickHandler(@NotNull DoubleClickHandler handler) {
    this.doubleClickHandler = handler;
  }

  // a key listener of the table
  void addInputListener(@NotNull Listener listener) {
    table.addListener(SWT.KeyDown, listener);
  }

  void setPopupMenu(@NotNull MenuAction menu) {
    this.popupMenu = menu;
  }

  @NotNull
  private LogGraphNode rowOf(@NotNull TableItem item) {
    return rows.get(table.indexOf(item));
  }

  private void measure(@NotNull Event e) {
    final List<AbstractColumn<?>> columns = model.getColumns();
    if (e.index < columns.size()) {
      @SuppressWarnings("unchecked")
      final AbstractColumn<LogGraphNode> column = (AbstractColumn<LogGraphNode>)columns.get(e.index);
      column.measure(rowOf((TableItem)e.item), layout, e);
      // Adds 4 pixels to the height the column measured; paint takes them back as 2 above and 2
      // below the cell content.
      e.height += 4;
    }
  }

  private void paint(@NotNull Event e) {
    final List<AbstractColumn<?>> columns = model.getColumns();
    // Paint events for columns beyond the model's are ignored, leaving those cells unpainted.
    if (e.index >= columns.size()) {
      return;
    }
    @SuppressWarnings("unchecked")
    final AbstractColumn<LogGraphNode> column = (AbstractColumn<LogGraphNode>)columns.get(e.index);
    final LogGraphNode row = rowOf((TableItem)e.item);
    final int alpha = e.gc.getAlpha();
    if (pending) {
      // Half alpha dims everything drawn for the row while pending; the saved alpha is restored at
      // the end so the GC is left as it was found.
      e.gc.setAlpha(128);
    }
    // the first column shows the graph's lanes
    int x = e.x + 2 + (e.index == 0 ? lanes.paint(row, e.gc, e.x + 2, e.y, e.height) : 0);
    final CellStyle style = column.createStyle(row);
    if (style != null) {
      style.paint(x, e.y, e.height, e.gc);
      // A style marker takes its own width plus 4 pixels of spacing before the text.
      x += style.getWidth() + 4;
    }
    // The width given to the column is what remains of the table column after the lanes and the
    // style marker.
    column.draw(row, x, e.y + 2, table.getColumn(e.index).getWidth() - (x - e.x), e.height - 4, layout, e.gc, e);
    e.gc.setAlpha(alpha);
  }
}
