package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Maps the cells (row, column) of a commit graph to pixels. Cells are cellWidth wide and
 * cellHeight high from (left, top); the commit marker in a cell's centre is half a cell high, and
 * a row's START and END are the top and bottom of its marker.
 */
final class GridTransform {
  private final int left;
  private final int cellWidth;
  private final int cellHeight;
  private final int columnOffset;
  private final int top;

  GridTransform(int left, int cellWidth, int cellHeight, int columnOffset, int top) {
    this.left = left;
    this.cellWidth = cellWidth;
    this.cellHeight = cellHeight;
    this.columnOffset = columnOffset;
    this.top = top;
  }

  @NotNull
  Point map(int row, int column, @NotNull Anchor anchor) {
    // The cell's centre after shifting by columnOffset: left 10, cellWidth 20, column 1 and offset
    // 2 give 10 + 60 + 10 = 80.
    final int x = left + (column + columnOffset) * cellWidth + cellWidth / 2;
    final int centre = top + row * cellHeight + cellHeight / 2;
    // START and END lie a quarter cell above and below the centre: cellHeight 20 and centre 50
    // give 45 and 55.
    return new Point(x, anchor == Anchor.START ? centre - cellHeight / 4 : centre + cellHeight / 4);
  }
}
