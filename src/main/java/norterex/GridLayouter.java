package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A GridBuilder whose gap columns count as columns; rows are named by how their controls sit. */
final class GridLayouter extends GridBuilder {
  /**
   * Installs the layouter on the composite itself, so callers only add columns and rows to the
   * returned object.
   */
  static @NotNull GridLayouter of(@NotNull Composite composite) {
    final GridLayouter layouter = new GridLayouter();
    composite.setLayout(layouter);
    return layouter;
  }

  /**
   * A fixed column of width 8 that still counts when cells are addressed by column.
   */
  void addGapColumn() {
    addColumn(8);
  }

  void addFillColumn() {
    addGrowingColumn();
  }

  // the current row, sharing the height the other rows leave
  int fill() {
    return fillRow();
  }

  // the current row, as high as its controls
  int left() {
    return prefRow();
  }

  int fillHorizontal() {
    return prefRow();
  }
}
