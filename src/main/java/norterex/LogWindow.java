package norterex;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revplot.AbstractPlotRenderer;
import org.eclipse.jgit.revplot.PlotCommit;
import org.eclipse.jgit.revplot.PlotCommitList;
import org.eclipse.jgit.revplot.PlotLane;
import org.eclipse.jgit.revplot.PlotWalk;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log window: the history graph of all refs of a repository (JGit's plotted lanes) with the
 * ref labels at their commits, a tooltip per commit, and the anchor commit (else HEAD) selected.
 */
public final class LogWindow {
  private static final RGB[] LANE_COLORS = {
    new RGB(0, 120, 215), new RGB(220, 80, 40), new RGB(40, 160, 60), new RGB(150, 70, 190),
    new RGB(200, 150, 0), new RGB(0, 150, 150), new RGB(200, 60, 130), new RGB(100, 100, 100)};

  private final Shell shell;
  private final Table table;
  private final PlotCommitList<PlotLane> commits;
  private final ContextFactory colors;
  // the lanes of HEAD's first-parent history from HEAD's row on: black unless HeadColorSetting keeps their colour
  private final Set<PlotLane> headLanes = new HashSet<>();
  private int headRow;

  private LogWindow(@NotNull Display display, @NotNull Repository repository, @Nullable String anchorCommit) throws IOException {
    colors = new ContextFactory(new HistoryLoader(display));
    commits = new PlotCommitList<>();
    final ObjectId anchor;
    try (PlotWalk walk = new PlotWalk(repository)) {
      for (Ref ref : repository.getRefDatabase().getRefs()) {
        final ObjectId id = ref.getPeeledObjectId() != null ? ref.getPeeledObjectId() : ref.getObjectId();
        if (id != null) {
          try {
            walk.markStart(walk.parseCommit(id));
          } catch (org.eclipse.jgit.errors.IncorrectObjectTypeException e) {
            // a ref to a tree or blob has no history
          }
        }
      }
      walk.addAdditionalRefs(repository.getRefDatabase().getAdditionalRefs());
      commits.source(walk);
      commits.fillTo(Integer.MAX_VALUE);
      // an unknown anchor selects HEAD
      final ObjectId resolved = anchorCommit != null ? repository.resolve(anchorCommit) : null;
      anchor = resolved != null ? resolved : repository.resolve("HEAD");
    }
    AnyObjectId next = new HeadColorSetting().getValue() ? null : repository.resolve("HEAD");
    for (int i = 0; next != null && i < commits.size(); i++) {
      final PlotCommit<PlotLane> commit = commits.get(i);
      if (commit.equals(next)) {
        headRow = headLanes.isEmpty() ? i : headRow;
        headLanes.add(commit.getLane());
        next = commit.getParentCount() > 0 ? commit.getParent(0) : null;
      }
    }

    shell = new Shell(display);
    shell.setText("Log - " + (repository.isBare() ? repository.getDirectory() : repository.getWorkTree()));
    shell.setLayout(new FillLayout());
    table = new Table(shell, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
    table.setHeaderVisible(true);
    column("Graph", 520);
    column("Author", 140);
    column("Date", 130);
    column("Commit", 80);
    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    // rows are filled when they are first shown
    table.addListener(SWT.SetData, e -> {
      final TableItem item = (TableItem)e.item;
      final PlotCommit<PlotLane> commit = commits.get(table.indexOf(item));
      item.setData(commit);
      item.setText(1, commit.getAuthorIdent().getName());
      item.setText(2, format.format(new Date(commit.getCommitTime() * 1000L)));
      item.setText(3, commit.abbreviate(7).name());
    });
    table.setItemCount(commits.size());
    table.addListener(SWT.EraseItem, e -> {
      if (e.index == 0) {
        e.detail &= ~SWT.FOREGROUND;
      }
    });
    table.addListener(SWT.PaintItem, this::paintGraph);
    table.addListener(SWT.MouseHover, e -> table.setToolTipText(tooltipAt(e.x, e.y)));
    table.addListener(SWT.MouseMove, e -> table.setToolTipText(null));
    select(anchor);
    shell.setSize(960, 600);
    shell.open();
  }

  /** Opens the log window of the repository that holds dir; null when there is none. */
  @Nullable
  public static LogWindow open(@NotNull Display display, @NotNull File dir, @Nullable String anchorCommit) throws IOException {
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(dir.getAbsoluteFile());
    if (builder.getGitDir() == null) {
      return null;
    }
    try (Repository repository = builder.setMustExist(true).build()) {
      return new LogWindow(display, repository, anchorCommit);
    }
  }

  @NotNull
  public Shell getShell() {
    return shell;
  }

  @NotNull
  public Table getTable() {
    return table;
  }

  @Nullable
  public RevCommit getSelectedCommit() {
    final int index = table.getSelectionIndex();
    return index >= 0 ? commits.get(index) : null;
  }

  private void column(@NotNull String text, int width) {
    final TableColumn column = new TableColumn(table, SWT.LEFT);
    column.setText(text);
    column.setWidth(width);
  }

  private void select(@Nullable AnyObjectId id) {
    for (int i = 0; id != null && i < commits.size(); i++) {
      if (commits.get(i).equals(id)) {
        table.setSelection(i);
        table.showSelection();
        return;
      }
    }
  }

  private void paintGraph(@NotNull Event e) {
    if (e.index != 0) {
      return;
    }
    final PlotCommit<PlotLane> commit = commits.get(table.indexOf((TableItem)e.item));
    final GraphPainter painter = new GraphPainter(e.gc, e.x, e.y, (e.detail & SWT.SELECTED) != 0, table.indexOf((TableItem)e.item));
    painter.paint(commit, ((TableItem)e.item).getBounds(0).height);
  }

  // Full id, author, refs and message of the commit under the point.
  @Nullable
  private String tooltipAt(int x, int y) {
    final TableItem item = table.getItem(new Point(x, y));
    if (item == null) {
      return null;
    }
    final PlotCommit<PlotLane> commit = commits.get(table.indexOf(item));
    final StringBuilder text = new StringBuilder(commit.name()).append('\n')
      .append(commit.getAuthorIdent().getName()).append(" <").append(commit.getAuthorIdent().getEmailAddress()).append(">\n");
    for (int i = 0; i < commit.getRefCount(); i++) {
      text.append(i == 0 ? "" : ", ").append(Repository.shortenRefName(commit.getRef(i).getName()));
    }
    if (commit.getRefCount() > 0) {
      text.append('\n');
    }
    return text.append('\n').append(commit.getFullMessage().trim()).toString();
  }

  // Paints one row of the graph with SWT: lanes, the commit dot, ref labels and the summary.
  private final class GraphPainter extends AbstractPlotRenderer<PlotLane, Color> {
    private final GC gc;
    private final int left;
    private final int top;
    private final boolean selected;
    private final int row;

    GraphPainter(@NotNull GC gc, int left, int top, boolean selected, int row) {
      this.gc = gc;
      this.left = left;
      this.top = top;
      this.selected = selected;
      this.row = row;
    }

    void paint(@NotNull PlotCommit<PlotLane> commit, int height) {
      gc.setAntialias(SWT.ON);
      paintCommit(commit, height);
    }

    @Override
    protected int drawLabel(int x, int y, Ref ref) {
      final String name = Repository.shortenRefName(ref.getName());
      final Color background = RefColors.getColor(RefName.of(ref.getName()), colors);
      final Point extent = gc.textExtent(name);
      final int labelTop = top + y - extent.y / 2 - 1;
      gc.setBackground(background);
      gc.fillRoundRectangle(left + x, labelTop, extent.x + 8, extent.y + 2, 6, 6);
      gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_DARK_GRAY));
      gc.drawRoundRectangle(left + x, labelTop, extent.x + 8, extent.y + 2, 6, 6);
      gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_BLACK));
      gc.drawText(name, left + x + 4, labelTop + 1, true);
      return extent.x + 12;
    }

    @Override
    protected Color laneColor(PlotLane lane) {
      if (row >= headRow && headLanes.contains(lane)) {
        return gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
      }
      final RGB rgb = LANE_COLORS[(lane != null ? lane.getPosition() : 0) % LANE_COLORS.length];
      final String key = "norterex.laneColor." + rgb;
      Color color = (Color)shell.getDisplay().getData(key);
      if (color == null) {
        color = new Color(gc.getDevice(), rgb);
        shell.getDisplay().setData(key, color);
      }
      return color;
    }

    @Override
    protected void drawLine(Color color, int x1, int y1, int x2, int y2, int width) {
      gc.setForeground(color);
      gc.setLineWidth(width);
      gc.drawLine(left + x1, top + y1, left + x2, top + y2);
      gc.setLineWidth(1);
    }

    @Override
    protected void drawCommitDot(int x, int y, int w, int h) {
      gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_YELLOW));
      gc.fillOval(left + x, top + y, w, h);
      gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_BLACK));
      gc.drawOval(left + x, top + y, w, h);
    }

    @Override
    protected void drawBoundaryDot(int x, int y, int w, int h) {
      gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_GRAY));
      gc.drawOval(left + x, top + y, w, h);
    }

    @Override
    protected void drawText(String text, int x, int y) {
      final Point extent = gc.textExtent(text);
      gc.setForeground(gc.getDevice().getSystemColor(selected ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_LIST_FOREGROUND));
      // y is the row's height: the text is centred in it
      gc.drawText(text, left + x, top + (y - extent.y) / 2, true);
    }
  }
}
