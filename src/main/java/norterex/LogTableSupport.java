/*
 * Builds the four columns of the log graph table and manages their widths. install creates the SWT
 * columns with default widths and saves each width on resize under a per-column settings key. It
 * also notifies the column listeners and adds a header menu that resets the widths. restore later
 * reads the saved widths back, and setFiltered retitles the first column. install must run first,
 * because restore, resetWidths and setFiltered do nothing to the table until it has been set.
 */
package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The columns of a log graph table (graph with labels and summary, author, date, commit) and their
 * widths, kept in the settings under the key ("<key>.column.<n>.width"); the header menu resets them.
 */
final class LogTableSupport {
  /**
   * Default widths by column index; any column past the end of the array takes the last width, 80.
   */
  private static final int[] DEFAULT_WIDTHS = {500, 150, 180, 80};

  final AppContext context;
  private final String key;
  private final SettingsStore prefs;
  private final MainWindowDelegate window;
  private final List<ColumnListener> listeners = new ArrayList<>();
  @Nullable
  private Table table;
  private boolean filtered;

  LogTableSupport(@NotNull AppContext context, @NotNull String key, @NotNull SettingsStore prefs, @NotNull MainWindowDelegate window) {
    this.context = context;
    this.key = key;
    this.prefs = prefs;
    this.window = window;
  }

  /**
   * Author and Date read the commit details through the provider and show an empty string when the
   * details can't be read.
   */
  @NotNull
  List<AbstractColumn<LogGraphNode>> createColumns(@NotNull ContentProvider provider) {
    final List<AbstractColumn<LogGraphNode>> columns = new ArrayList<>();
    columns.add(new GraphColumn(provider));
    columns.add(new TextColumn("Author", provider) {
      @NotNull
      @Override
      public String describe(@NotNull LogGraphNode row) {
        final CommitDetails details = provider.getDetails(row);
        return details != null ? details.getAuthorName() : "";
      }
    });
    columns.add(new TextColumn("Date", provider) {
      @NotNull
      @Override
      public String describe(@NotNull LogGraphNode row) {
        final CommitDetails details = provider.getDetails(row);
        // The date is formatted in the US locale, with a medium date and a short time.
        return details != null ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.US).format(details.getDate()) : "";
      }
    });
    columns.add(new TextColumn("Commit", provider) {
      @NotNull
      @Override
      public String describe(@NotNull LogGraphNode row) {
        final IdSource id = row.getCommitId();
        // Math.min keeps substring in range, so an id shorter than seven characters, for example
        // five, is shown whole.
        return id != null ? id.getId().substring(0, Math.min(7, id.getId().length())) : "";
      }
    });
    return columns;
  }

  // puts the model's columns into the table; widths that the user changes are kept
  void install(@NotNull GraphTable graphTable, @NotNull TableModel model) {
    // The cast requires the graph table's control to be an SWT Table.
    table = (Table)graphTable.getControl();
    table.setHeaderVisible(true);
    final List<AbstractColumn<?>> columns = model.getColumns();
    for (int i = 0; i < columns.size(); i++) {
      final TableColumn column = new TableColumn(table, columns.get(i).getAlignment());
      column.setText(columns.get(i).getTitle());
      // For example, column index 5 takes DEFAULT_WIDTHS[3] = 80.
      column.setWidth(DEFAULT_WIDTHS[Math.min(i, DEFAULT_WIDTHS.length - 1)]);
      column.setResizable(true);
      final int index = i;
      // In SWT, setWidth also fires Resize, so widths set by restore or by the reset menu are
      // saved and reported as well.
      column.addListener(SWT.Resize, e -> {
        prefs.putInt(widthKey(index), column.getWidth());
        listeners.forEach(ColumnListener::columnsChanged);
      });
    }
    table.addListener(SWT.MenuDetect, e -> {
      final org.eclipse.swt.graphics.Point point = table.toControl(e.x, e.y);
      // Only a right-click in the header band opens the reset menu; e.doit = false suppresses the
      // table's own context menu there, while clicks on rows keep it.
      if (point.y >= 0 && point.y < table.getHeaderHeight()) {
        e.doit = false;
        // The window's shell is the preferred parent for the menu, with the table's shell as the
        // fallback.
        final Menu menu = new Menu(window.getShell() != null ? window.getShell() : table.getShell(), SWT.POP_UP);
        // Disposal is deferred with asyncExec because Hide fires before a chosen item's Selection
        // event; disposing at once would lose that event.
        menu.addListener(SWT.Hide, h -> menu.getDisplay().asyncExec(menu::dispose));
        final MenuItem reset = new MenuItem(menu, SWT.PUSH);
        reset.setText("Reset Column Widths");
        reset.addListener(SWT.Selection, ev -> resetWidths());
        menu.setLocation(e.x, e.y);
        menu.setVisible(true);
      }
    });
  }

  // the saved widths
  void restore() {
    if (table == null) {
      return;
    }
    final TableColumn[] columns = table.getColumns();
    for (int i = 0; i < columns.length; i++) {
      // A column with no saved width falls back to its default.
      columns[i].setWidth(prefs.getInt(widthKey(i), DEFAULT_WIDTHS[Math.min(i, DEFAULT_WIDTHS.length - 1)]));
    }
  }

  // a filtered graph says so in its first column's title
  void setFiltered(boolean filtered) {
    this.filtered = filtered;
    // Before install, or after the table is disposed, only the flag is stored.
    if (table != null && !table.isDisposed() && table.getColumnCount() > 0) {
      table.getColumn(0).setText(filtered ? "Graph (filtered)" : "Graph");
    }
  }

  void addListener(@NotNull ColumnListener listener) {
    listeners.add(listener);
  }

  /**
   * Puts every column back to its default width; the resize listeners then store these widths as
   * the saved ones.
   */
  private void resetWidths() {
    if (table == null) {
      return;
    }
    final TableColumn[] columns = table.getColumns();
    for (int i = 0; i < columns.length; i++) {
      columns[i].setWidth(DEFAULT_WIDTHS[Math.min(i, DEFAULT_WIDTHS.length - 1)]);
    }
  }

  @NotNull
  private String widthKey(int column) {
    // For example, key "log" and column 2 give "log.column.2.width".
    return key + ".column." + column + ".width";
  }

  // a column of plain text; sorted by row position
  private abstract static class TextColumn extends AbstractColumn<LogGraphNode> {
    final ContentProvider provider;

    TextColumn(@NotNull String title, @NotNull ContentProvider provider) {
      super(title);
      this.provider = provider;
    }

    /**
     * Every text column sorts by the row's index and never by its text, so sorting by Author or
     * Date still gives graph order or its reverse.
     */
    @Override
    public int compare(@NotNull Object row1, @NotNull Object row2, boolean ascending) {
      final int result = Integer.compare(((LogGraphNode)row1).getIndex(), ((LogGraphNode)row2).getIndex());
      return ascending ? result : -result;
    }
  }

  /** The commit's ref labels (where they are painted is kept in the row's label layout) and its summary, after the table's lanes. */
  private static final class GraphColumn extends TextColumn {
    GraphColumn(@NotNull ContentProvider provider) {
      super("Graph", provider);
    }

    @NotNull
    @Override
    public String describe(@NotNull LogGraphNode row) {
      final CommitDetails details = provider.getDetails(row);
      return details != null ? details.getSummary() : "";
    }

    @Override
    protected void measure(@NotNull LogGraphNode row, @NotNull TextLayout layout, @NotNull Event event) {
      super.measure(row, layout, event);
      // Rows get a minimum height of 18 pixels, whatever the text layout measured.
      event.height = Math.max(event.height, 18);
    }

    @Override
    protected void draw(@NotNull LogGraphNode row, int x, int y, int width, int height, @NotNull TextLayout layout, @NotNull GC gc, @NotNull Event event) {
      final RenderContext render = new RenderContext(event.display);
      final LabelSettings settings = new LabelSettings(3, 6, 1);
      final ColorScheme scheme = new ColorScheme(new DisplayColors(event.display));
      final ContextFactory colors = new ContextFactory(new HistoryLoader(event.display));
      // The row's label layout is cleared and refilled on every draw, so it holds the spans of the
      // last paint.
      final LabelLayout labels = row.getLabelLayout();
      labels.clear();
      int left = x;
      for (RefLabel label : provider.getLabels(row)) {
        final org.eclipse.swt.graphics.Color color = RefColors.getColor(label.getName(), colors);
        final LabelInfo info = new LabelInfo(label.getKind(), scheme, color, color, event.display.getSystemColor(SWT.COLOR_DARK_GRAY));
        // Each label is painted from 2 pixels above the cell over height + 4 pixels and returns
        // its right edge; the next label starts 4 pixels past that edge.
        final int right = new RefLabelPainter(render, label.getDisplayText(), settings, info, 0).paint(left, y - 2, height + 4, gc);
        labels.add(new LabelChunk(left, right, label));
        left = right + 4;
      }
      gc.setFont(render.getFont());
      gc.setForeground(event.display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
      // The summary is clipped to the width left after the labels, clamped at zero; for example, a
      // width of 500 with labels ending 120 pixels past x leaves 380.
      final String summary = TextClipper.INSTANCE.clip(describe(row), Math.max(0, width - (left - x)), gc);
      // This centres the text vertically, at (height - font height) / 2 below the cell top.
      gc.drawText(summary, left, y + (height - gc.getFontMetrics().getHeight()) / 2, true);
    }
  }
}
