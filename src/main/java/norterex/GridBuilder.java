package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out the controls of a composite in a grid of columns (numbered from 1, gaps between them
 * not counted) and rows that are as high as their controls or share the remaining height.
 */
class GridBuilder extends Layout {
  /**
   * GAP always separates rows, but separates columns only where addGap asked for one.
   */
  private static final int GAP = 8;
  private static final int MARGIN = 5;

  private final List<Integer> columnWidths = new ArrayList<>();
  private final List<Boolean> gapBefore = new ArrayList<>();
  /**
   * One entry per row; the last entry is the current row, so there is always at least one.
   */
  private final List<Boolean> fillRows = new ArrayList<>();
  /**
   * Cells made by place hold columns counted from 1. addAligned and addSpanned store the column as
   * given, so they expect columns counted from 1.
   */
  private final List<Cell> cells = new ArrayList<>();
  private boolean pendingGap;

  private static final class Cell {
    final Control control;
    final int row;
    final int column;
    final int rowSpan;
    final int columnSpan;
    final Alignment horizontal;
    final Alignment vertical;

    Cell(Control control, int row, int column, int rowSpan, int columnSpan, Alignment horizontal, Alignment vertical) {
      this.control = control;
      this.row = row;
      this.column = column;
      this.rowSpan = rowSpan;
      this.columnSpan = columnSpan;
      this.horizontal = horizontal;
      this.vertical = vertical;
    }
  }

  GridBuilder() {
    fillRows.add(false);
  }

  static @NotNull GridBuilder create(@NotNull Composite composite) {
    final GridBuilder builder = new GridBuilder();
    composite.setLayout(builder);
    return builder;
  }

  // a column of the preferred width, growing with the composite in proportion
  void addColumn(int width) {
    columnWidths.add(width);
    // A gap asked for by addGap goes only before the next column added.
    gapBefore.add(pendingGap);
    pendingGap = false;
  }

  void addGap() {
    pendingGap = true;
  }

  // the current row, as high as its controls
  int prefRow() {
    return fillRows.size() - 1;
  }

  // the current row, as high as its controls
  int compactRow() {
    return prefRow();
  }

  // the current row, sharing the height the other rows leave
  int fillRow() {
    fillRows.set(fillRows.size() - 1, true);
    return fillRows.size() - 1;
  }

  void nextRow() {
    fillRows.add(false);
  }

  // the row-building calls: whether the current row holds something yet, and the least width of the grid
  private boolean rowUsed;
  private int minWidth;

  // goes on to a new row unless the current one is still empty
  void beginRow() {
    if (rowUsed) {
      nextRow();
      rowUsed = false;
    }
  }

  void endRow() {
    nextRow();
    rowUsed = false;
  }

  // the grid is at least this wide
  void setWidth(int width) {
    minWidth = Math.max(minWidth, width);
  }

  // the current row stays empty: a gap
  void addSpacer() {
    rowUsed = true;
  }

  int currentRow() {
    return prefRow();
  }

  /**
   * Places a control in row (from 0) and column (from 0) over the spans; the columns it needs are added,
   * each as wide as its widest control.
   */
  void place(@Nullable Control control, int row, int column, int rowSpan, int columnSpan, @NotNull Alignment horizontal, @NotNull Alignment vertical) {
    if (control == null) {
      return;
    }
    // Rows and columns are added until the whole span exists; new columns start with a preferred
    // width of 0.
    while (fillRows.size() < row + rowSpan) {
      fillRows.add(false);
    }
    while (columnWidths.size() < column + columnSpan) {
      addColumn(0);
    }
    // A spanning control widens no column, so it is as wide as the columns it spans.
    if (columnSpan == 1) {
      columnWidths.set(column, Math.max(columnWidths.get(column), control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x));
    }
    cells.add(new Cell(control, row, column + 1, rowSpan, columnSpan, horizontal, vertical));
    rowUsed = true;
  }

  // fills the cell, and its rows share the height the others leave
  void place(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
    place(control, row, column, rowSpan, columnSpan, Alignment.FILL, Alignment.FILL);
    for (int i = row; i < row + rowSpan; i++) {
      fillRows.set(i, true);
    }
  }

  // the columns that take the width the others leave; without any, all columns share it in proportion
  private final java.util.Set<Integer> growingColumns = new java.util.HashSet<>();

  /**
   * With no growing columns, the room is shared by preferred width. For example, room 300 with
   * widths 100 and 50 gives 200 and 100; integer division may leave a few px over, and a total of
   * 0 gives every column 0.
   */
  private int columnWidth(int column, int room, int total) {
    if (growingColumns.isEmpty()) {
      return total > 0 ? room * columnWidths.get(column) / total : 0;
    }
    if (!growingColumns.contains(column)) {
      return columnWidths.get(column);
    }
    int fixed = 0;
    for (int i = 0; i < columnWidths.size(); i++) {
      fixed += growingColumns.contains(i) ? 0 : columnWidths.get(i);
    }
    // Growing columns split equally what fixed columns leave. For example, room 300 with 120 fixed
    // and 2 growing columns gives 90 each; fixed columns keep their width even when the room is
    // smaller.
    return Math.max(0, room - fixed) / growingColumns.size();
  }

  // a column as wide as its controls
  void addFixedColumn() {
    addColumn(0);
  }

  // a gap before the next column
  void addSpacingColumn() {
    addGap();
  }

  // a column that takes the width the fixed columns leave
  void addGrowingColumn() {
    // This is the index of the column about to be added.
    growingColumns.add(columnWidths.size());
    addColumn(0);
  }

  static @NotNull GridBuilder of(@NotNull Composite composite) {
    return create(composite);
  }

  // forgets all columns, rows and controls, to lay the composite out anew
  void reset() {
    columnWidths.clear();
    gapBefore.clear();
    fillRows.clear();
    fillRows.add(false);
    cells.clear();
    growingColumns.clear();
    pendingGap = false;
    rowUsed = false;
    minWidth = 0;
  }

  // starts laying out rows: the first control goes to the current row
  void begin() {
    rowUsed = false;
  }

  // goes on to a new row unless the current one is still empty
  void row() {
    // row goes by the cells placed, while beginRow goes by rowUsed.
    if (hasCells(prefRow())) {
      nextRow();
    }
  }

  // the current row, for the label at its start
  int labelColumn() {
    return prefRow();
  }

  // the current row, for the field that ends it: the next control goes to a new row
  int fieldColumn() {
    // Unlike labelColumn, this moves on to a new row.
    final int row = prefRow();
    nextRow();
    return row;
  }

  // ends the rows: the next control goes to a new row unless the current one is still empty
  void finish() {
    row();
  }

  private boolean hasCells(int row) {
    for (Cell cell : cells) {
      if (cell.row <= row && row < cell.row + cell.rowSpan) {
        return true;
      }
    }
    return false;
  }

  // places a control filling the cells of the spans (columns from 0); its rows share the remaining height
  void add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
    place(control, row, column, rowSpan, columnSpan);
  }

  // the current row for controls at the left, as high as its controls
  int leftColumn() {
    return prefRow();
  }

  // the current row for controls at the right, as high as its controls
  int rightColumn() {
    return compactRow();
  }

  // the current row for a control over the full width, sharing the height the other rows leave
  int fullColumn() {
    return fillRow();
  }

  void addRow() {
    nextRow();
  }

  // places a control in row and column (from 0), at the start of its cell
  void add(@NotNull Control control, int row, int column) {
    place(control, row, column, 1, 1, Alignment.BEGIN, Alignment.BEGIN);
  }

  // places a control filling the cells of the spans (columns from 0); the grid is at least as wide as it
  void addSpanning(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
    place(control, row, column, rowSpan, columnSpan);
    // The width includes both margins.
    setWidth(SizeHints.computeSize(control, false).x + 2 * MARGIN);
  }

  void addAligned(@NotNull Control control, int row, int column, @NotNull Alignment horizontal, @NotNull Alignment vertical) {
    cells.add(new Cell(control, row, column, 1, 1, horizontal, vertical));
  }

  void addSpanned(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
    cells.add(new Cell(control, row, column, rowSpan, columnSpan, Alignment.FILL, Alignment.FILL));
  }

  private int[] rowHeights(boolean changed) {
    final int[] heights = new int[fillRows.size()];
    for (Cell cell : cells) {
      // Only visible controls spanning a single row set a row's height; spanning and hidden
      // controls add nothing.
      if (cell.rowSpan == 1 && cell.control.getVisible()) {
        heights[cell.row] = Math.max(heights[cell.row], SizeHints.computeSize(cell.control, changed).y);
      }
    }
    return heights;
  }

  private int preferredWidth() {
    int width = 2 * MARGIN;
    for (int i = 0; i < columnWidths.size(); i++) {
      width += columnWidths.get(i) + (gapBefore.get(i) ? GAP : 0);
    }
    return width;
  }

  @Override
  protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
    int height = 2 * MARGIN;
    final int[] heights = rowHeights(flushCache);
    for (int i = 0; i < heights.length; i++) {
      // GAP comes only between rows, not before the first.
      height += heights[i] + (i > 0 ? GAP : 0);
    }
    // A given hint overrides the computed size.
    return new Point(wHint != SWT.DEFAULT ? wHint : Math.max(minWidth, preferredWidth()), hHint != SWT.DEFAULT ? hHint : height);
  }

  @Override
  protected void layout(Composite composite, boolean flushCache) {
    final Rectangle area = composite.getClientArea();
    // column edges: the columns share the width in proportion to their preferred widths
    final int columns = columnWidths.size();
    final int[] left = new int[columns];
    final int[] right = new int[columns];
    int gaps = 0;
    int total = 0;
    for (int i = 0; i < columns; i++) {
      gaps += gapBefore.get(i) ? GAP : 0;
      total += columnWidths.get(i);
    }
    final int room = Math.max(0, area.width - 2 * MARGIN - gaps);
    int x = area.x + MARGIN;
    for (int i = 0; i < columns; i++) {
      x += gapBefore.get(i) ? GAP : 0;
      left[i] = x;
      x += columnWidth(i, room, total);
      right[i] = x;
    }
    // row edges: fixed rows take their height, fill rows share the rest
    final int[] heights = rowHeights(flushCache);
    // The margins and the gaps between rows are taken out before the fill rows share the rest.
    int fixed = 2 * MARGIN + GAP * (heights.length - 1);
    int fillCount = 0;
    for (int i = 0; i < heights.length; i++) {
      if (fillRows.get(i)) {
        fillCount++;
      } else {
        fixed += heights[i];
      }
    }
    final int rest = Math.max(0, area.height - fixed);
    final int[] top = new int[heights.length];
    final int[] bottom = new int[heights.length];
    int y = area.y + MARGIN;
    for (int i = 0; i < heights.length; i++) {
      top[i] = y;
      // Fill rows share the rest equally; the division happens only when a fill row exists. For
      // example, a rest of 301 with 2 fill rows gives 150 each.
      y += fillRows.get(i) ? rest / fillCount : heights[i];
      bottom[i] = y;
      y += GAP;
    }
    for (Cell cell : cells) {
      // Cell columns count from 1, hence the -1; spans past the grid are cut at the last column or
      // row.
      final int first = Math.min(columns, cell.column) - 1;
      final int last = Math.min(columns, cell.column + cell.columnSpan - 1) - 1;
      final int lastRow = Math.min(heights.length, cell.row + cell.rowSpan) - 1;
      final int cellX = left[first];
      final int cellWidth = right[last] - cellX;
      final int cellY = top[cell.row];
      final int cellHeight = bottom[lastRow] - cellY;
      final Point size = SizeHints.computeSize(cell.control, flushCache);
      // The alignment sets both the control's size and its offset within the cell.
      final int width = cell.horizontal.length(size.x, cellWidth);
      final int height = cell.vertical.length(size.y, cellHeight);
      cell.control.setBounds(cellX + cell.horizontal.offset(width, cellWidth), cellY + cell.vertical.offset(height, cellHeight), width, height);
    }
  }
}
