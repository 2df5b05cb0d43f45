package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scrollable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out the children of a composite as rows of a grid. Controls are collected cell by cell; a
 * row ends with its trailing control, which spans the columns the row leaves free. A vertically
 * scrolling trailing control (a table, a tree, a text) also takes the free height. The controls
 * are put in the order of the rows (the grid takes the children in that order).
 */
final class RowBuilder {
  /**
   * Key under which the composite's data holds its builder.
   */
  private static final String KEY = "norterex.rowBuilder";
  private final Composite parent;
  private final List<Control> cells = new ArrayList<>();
  private final List<List<Control>> rows = new ArrayList<>();
  private int margin;
  @Nullable private Registry registry;

  RowBuilder(@NotNull Composite parent) {
    this.parent = parent;
  }

  /** The builder that lays out the composite's rows (created with the composite's grid layout). */
  static @NotNull RowBuilder forComposite(@NotNull Composite composite) {
    // One builder per composite, kept in its data, so later callers add to the same rows.
    RowBuilder builder = (RowBuilder) composite.getData(KEY);
    if (builder == null) {
      builder = new RowBuilder(composite);
      composite.setData(KEY, builder);
    }
    return builder;
  }

  /** Starts a new row. */
  void reset() {
    // Drops only the open row's cells. Finished rows stay.
    cells.clear();
  }

  void configure(int margin, @Nullable Registry registry) {
    this.margin = margin;
    this.registry = registry;
  }

  @NotNull Composite getParent() {
    return parent;
  }

  /** Adds a control as the next cell (for the leading part of a row). */
  void add(@NotNull Control control) {
    // The grid lays out only the composite's own children.
    Preconditions.checkState(control.getParent() == parent, "not a child of the row's composite");
    control.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
    cells.add(control);
  }

  /** Adds the cells of another builder on the same composite. */
  void addRow(@NotNull RowBuilder row, int style, int indent) {
    for (Control control : row.cells) {
      // Copied cells keep their controls but get this builder's alignment and indent.
      final GridData data = new GridData(style, SWT.CENTER, false, false);
      data.horizontalIndent = indent;
      control.setLayoutData(data);
      cells.add(control);
    }
  }

  int getLeadingStyle() {
    return SWT.BEGINNING;
  }

  int getTrailingStyle() {
    return SWT.FILL;
  }

  void addFiller(@NotNull Control filler) {
    final GridData data = new GridData(SWT.FILL, SWT.CENTER, false, false);
    // Takes no width of its own. It widens only when its column is widened by another row.
    data.widthHint = 0;
    filler.setLayoutData(data);
    cells.add(filler);
  }

  /** Adds the trailing control, which ends the row, and lays the composite out again. */
  void addControl(@NotNull Control control, int style, int indent) {
    // A vertically scrolling control fills the height and takes extra vertical space. Others stay
    // centred.
    final boolean content = control instanceof Scrollable && (control.getStyle() & SWT.V_SCROLL) != 0;
    final GridData data = new GridData(style, content ? SWT.FILL : SWT.CENTER, true, content);
    data.horizontalIndent = indent;
    // Non-scrolling controls take their height hint from the registry when one is configured.
    if (!content && registry != null) {
      registry.register(control);
      data.heightHint = registry.getHeight();
    }
    control.setLayoutData(data);
    cells.add(control);
    // Copied, because cells is cleared for the next row.
    rows.add(new ArrayList<>(cells));
    cells.clear();
    // Lays out again after every row, rebuilding the grid from all rows.
    apply();
  }

  private void apply() {
    // The column count is the widest row, at least 1. A new layout is set because a wider row can
    // raise it.
    int columns = 1;
    for (List<Control> row : rows) {
      columns = Math.max(columns, row.size());
    }
    final GridLayout layout = new GridLayout(columns, false);
    layout.marginWidth = margin;
    layout.marginHeight = margin;
    layout.verticalSpacing = 0;
    parent.setLayout(layout);
    Control previous = null;
    // The grid takes children in z-order, so they are moved into row order. moveAbove(null) puts
    // the first one on top.
    for (List<Control> row : rows) {
      for (Control control : row) {
        if (previous == null) {
          control.moveAbove(null);
        } else {
          control.moveBelow(previous);
        }
        previous = control;
      }
    }
    for (List<Control> row : rows) {
      // Every finished row holds at least its trailing control. Example: 3 columns and a 2-cell
      // row give a span of 3 - 2 + 1 = 2, so the row fills all columns.
      final Control last = row.get(row.size() - 1);
      ((GridData) last.getLayoutData()).horizontalSpan = columns - row.size() + 1;
    }
    // true flushes cached sizes so changed hints take effect.
    parent.layout(true);
  }
}
