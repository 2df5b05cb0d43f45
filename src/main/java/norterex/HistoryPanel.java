/*
 * Shows a repository model's commit graph as a virtual SWT table whose rows are filled lazily and
 * whose first column is painted with the graph lanes. update takes each new RepositoryState and
 * copies its nodes into allNodes; applyFilter narrows them into nodes and rebuilds the lanes;
 * syncSelection re-selects rows by the commit ids in selectedIds, so a selection survives reloads
 * and filtering. Commit text comes from a JGit Repository opened on first need and cached in
 * details until the path changes or the panel is disposed. The branch-only checkbox and
 * showHistory change the graph roots through the ModelManager.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.miratra.norterex.AppContext;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The history graph of the repository as a table, newest first: the refs at each commit, its
 * message, author, date and id (read with JGit as the rows show). Above it, "Current Branch Only"
 * narrows the graph to the current branch (the graph roots of the model).
 */
final class HistoryPanel {
  /**
   * Medium date and short time in the default locale, shared by every panel.
   */
  private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

  @NotNull private final ModelManager modelManager;
  @NotNull private final BarLayout bar;
  @NotNull private final HistoryState historyState;
  @NotNull private final BusyCheck busy;
  /**
   * Its isCommitDate decides whether the Date column shows the committer or the author date.
   */
  @NotNull private final DataFilter dateFilter;
  @NotNull private final Button currentBranchOnly;
  @NotNull private final Button wholeHistory;
  @NotNull private final Table table;
  @NotNull private final FilterInputPanel filter;
  private final List<Runnable> changeListeners = new ArrayList<>();
  private final List<Consumer<RefName>> refListeners = new ArrayList<>();
  /**
   * readCommit results keyed by full commit id: summary, author name, and formatted date or null;
   * cleared in closeRepository.
   */
  private final Map<String, String[]> details = new HashMap<>();
  /**
   * Fills the table's context menu each time it opens.
   */
  @Nullable private ActionHandler historyActions;
  /**
   * Supplies the FILES trigger that Enter runs.
   */
  @Nullable private ActionRegistry actionRegistry;
  @Nullable private RepositoryState state;
  /**
   * Row order of the table: row i shows nodes.get(i), so each table index is checked against its
   * size before use.
   */
  private List<LogGraphNode> nodes = new ArrayList<>();
  // the graph's commits; nodes are those the filter keeps
  private List<LogGraphNode> allNodes = nodes;
  /**
   * Rebuilt whenever nodes changes so the lanes line up with the rows.
   */
  private GraphLanes lanes = new GraphLanes(nodes);
  /**
   * Opened by the first readCommit after a path is set; closed when the path changes or on
   * dispose.
   */
  @Nullable private Repository repository;
  @Nullable private Path repositoryPath;
  /**
   * Full commit ids rather than row indices, so a selection outlives re-filtering and model
   * reloads.
   */
  private Set<String> selectedIds = new HashSet<>();
  // the file or directory whose history is shown, null: the whole history
  @Nullable private RepoPath path;

  HistoryPanel(@NotNull ModelManager modelManager, @NotNull BarLayout bar, @NotNull StatusModel statusModel, @NotNull HistoryState historyState,
               @NotNull ModeController modeController, @NotNull AppContext settings, @NotNull BusyCheck busy, @NotNull HistoryLoader colors) {
    this.modelManager = modelManager;
    this.bar = bar;
    this.historyState = historyState;
    this.busy = busy;
    this.dateFilter = settings.getLabelConfig();
    // acquired once per repository controls, which release it when disposed
    SharedResources.acquire();
    currentBranchOnly = new Button(bar.getParent(), SWT.CHECK);
    currentBranchOnly.setText("Current Branch Only");
    // Starts from the persisted HistoryState; a toggle writes the state back before recomputing
    // the graph roots.
    currentBranchOnly.setSelection(historyState.isCurrentBranchOnly());
    currentBranchOnly.addListener(SWT.Selection, e -> {
      historyState.setCurrentBranchOnly(currentBranchOnly.getSelection());
      applyGraphRoots();
    });
    wholeHistory = new Button(bar.getParent(), SWT.PUSH);
    wholeHistory.setText("Whole History");
    // Disabled until showHistory narrows the graph to a path; a click passes null to go back to
    // the whole history.
    wholeHistory.setEnabled(false);
    wholeHistory.addListener(SWT.Selection, e -> showHistory(null));
    // VIRTUAL: rows start empty and are filled through SetData only when shown, so a large graph
    // costs only its visible rows.
    table = new Table(bar.getParent(), SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL | SWT.V_SCROLL | SWT.H_SCROLL);
    bar.addRow(null, currentBranchOnly);
    bar.addRow(null, wholeHistory);
    // the filter field (MOD1+F on the list) keeps the commits whose message matches
    filter = new FilterInputPanel(bar.getParent(), new FilterOptions(), node -> {
      final IdSource id = ((LogGraphNode) node).getCommitId();
      // The filter tests the message summary (element 0 of readCommit) parsed as a RepoPath; a
      // node without a commit id is tested with the empty string.
      return RepoPath.parse(id != null ? readCommit(id)[0] : "");
    }, this::applyFilter);
    settings.getFilterSource().register(ViewMode.history, filter);
    filter.setupFocus(table);
    bar.addRow(null, filter.getComposite());
    bar.addRow(null, table);
    table.setHeaderVisible(true);
    for (String name : new String[] {"Refs", "Message", "Author", "Date", "Commit"}) {
      final TableColumn column = new TableColumn(table, SWT.LEFT);
      column.setText(name);
      // Message is 360 pixels wide, every other column 130.
      column.setWidth("Message".equals(name) ? 360 : 130);
    }
    // fillRow returns without filling for an index outside nodes.
    table.addListener(SWT.SetData, e -> fillRow((TableItem) e.item, table.indexOf((TableItem) e.item)));
    // the first column shows the graph's lanes, its refs after them
    table.addListener(SWT.EraseItem, e -> e.detail &= e.index == 0 ? ~SWT.FOREGROUND : ~0);
    table.addListener(SWT.PaintItem, e -> {
      final TableItem item = (TableItem) e.item;
      if (e.index == 0 && table.indexOf(item) < nodes.size()) {
        final Color foreground = e.gc.getForeground();
        // lanes.paint returns the width it drew, so the text starts right after the lanes; the
        // saved foreground is restored because the lane painting sets its own.
        final int x = e.x + 2 + lanes.paint(nodes.get(table.indexOf(item)), e.gc, e.x + 2, e.y, e.height);
        e.gc.setForeground(foreground);
        // Centred vertically: with a row height of 20 and a text height of 14 the text starts 3
        // pixels below the row's top.
        e.gc.drawText(item.getText(0), x, e.y + (e.height - e.gc.textExtent(item.getText(0)).y) / 2, true);
      }
    });
    // the tooltip of a row's ref labels: their full names
    table.addListener(SWT.MouseHover, e -> {
      // getItem returns null over empty space, which clears the tooltip.
      final TableItem item = table.getItem(new org.eclipse.swt.graphics.Point(e.x, e.y));
      final RefLabel label = item != null && table.indexOf(item) < nodes.size() ? nodes.get(table.indexOf(item)).getLabel() : null;
      // One full ref id per line.
      table.setToolTipText(label != null ? label.getRefs().stream().map(RefName::getFullId).collect(Collectors.joining("\n")) : null);
    });
    table.addListener(SWT.Selection, e -> {
      // Saved before the listeners run, so a later syncSelection restores exactly this selection.
      rememberSelection();
      changeListeners.forEach(Runnable::run);
    });
    table.addListener(SWT.DefaultSelection, e -> {
      final List<LogGraphNode> selected = selectedNodes();
      // Only a single selected row with a label notifies the ref listeners; several rows or an
      // unlabelled commit do nothing.
      if (selected.size() == 1 && selected.get(0).getLabel() != null) {
        final RefName ref = selected.get(0).getLabel().getRef();
        refListeners.forEach(listener -> listener.accept(ref));
      }
    });
    table.addListener(SWT.KeyDown, e -> {
      // Enter runs the FILES action when it is registered and enabled.
      if (e.keyCode == SWT.CR && actionRegistry != null) {
        final Trigger files = actionRegistry.findTrigger(ActionId.FILES);
        if (files != null && files.isEnabled()) {
          files.run();
        }
      }
    });
    final Menu menu = new Menu(table);
    // The menu is rebuilt on each opening: the old items are disposed, then the history actions
    // fill it anew.
    menu.addListener(SWT.Show, e -> {
      for (MenuItem item : menu.getItems()) {
        item.dispose();
      }
      if (historyActions != null) {
        historyActions.fillMenu(menu);
      }
    });
    table.setMenu(menu);
  }

  @NotNull Control getControl() {
    return bar.getParent();
  }

  void setHistoryActions(@NotNull ActionHandler historyActions) {
    this.historyActions = historyActions;
  }

  void setActionRegistry(@NotNull ActionRegistry actionRegistry) {
    this.actionRegistry = actionRegistry;
  }

  void addChangeListener(@NotNull Runnable listener) {
    changeListeners.add(listener);
  }

  /** Told with the ref of a commit that is double-clicked. */
  void addRefListener(@NotNull Consumer<RefName> listener) {
    refListeners.add(listener);
  }

  /** The selection of the history, read when asked. */
  @NotNull Supplier<ViewState> getSelectionProvider() {
    // A method reference, so each get reads the live table selection instead of a snapshot.
    return this::getViewState;
  }

  @NotNull ViewState getViewState() {
    final List<LogGraphNode> selected = selectedNodes();
    final ObjectLookup graph = state != null ? state.getSnapshotInfo() : null;
    final HeadInfo head = state != null ? state.getRepo() : null;
    // The head node is HEAD's commit looked up in the graph; without a state, a graph or a HEAD
    // commit it is null.
    final LogGraphNode headNode = graph != null && head != null && head.getHeadId() != null ? graph.lookup(head.getHeadId()) : null;
    return new ViewState(selected, headNode, ViewSettings.DEFAULT, new ItemStore(null), null, null, state);
  }

  /** Shows the new model's graph and reveals what the model asks for. */
  void update(@NotNull RepositoryState state, @NotNull Revelation revelation, boolean isRevision) {
    // Computed before this.state is replaced: true when no graph was shown before.
    final boolean first = this.state == null || this.state.getSnapshotInfo() == null;
    this.state = state;
    final ObjectLookup graph = state.getSnapshotInfo();
    // A copy, so filtering never changes the graph's own list.
    allNodes = graph != null ? new ArrayList<>(graph.nodes()) : new ArrayList<>();
    // A new repository path closes the JGit repository and drops the cached details, which belong
    // to the old path.
    if (!state.getPath().equals(repositoryPath)) {
      closeRepository();
      repositoryPath = state.getPath();
    }
    // Filtering comes first so the selected indices refer to the rows just built.
    applyFilter();
    final CommitRef reveal = revelation.getNode();
    // A revealed commit replaces the remembered selection; otherwise the previous ids are selected
    // again among the new rows.
    if (reveal != null && reveal.getCommit() != null) {
      selectedIds = new HashSet<>(Collections.singleton(reveal.getCommit().getId()));
    }
    syncSelection();
    // The persisted branch-only option reaches the model once, when the first graph arrives; later
    // changes come through the checkbox.
    if (first && graph != null && historyState.isCurrentBranchOnly()) {
      applyGraphRoots();
    }
  }

  /** The local-changes banner above the graph; its button runs the action of actions. */
  void addBanner(@NotNull ActionSet actions) {
    final LocalChangesBanner banner = new LocalChangesBanner();
    banner.create(bar.getParent());
    banner.initButton(actions);
    bar.addRow(null, banner.getControl());
    // its row (a filler and the banner) goes to the top
    final Control[] row = bar.getParent().getChildren();
    // Moving the last child, then the one before it, to the top leaves the pair in their original
    // order above all other rows.
    row[row.length - 1].moveAbove(null);
    row[row.length - 2].moveAbove(null);
    banner.setHostVisible(true);
    // The banner is updated on each model change the manager reports.
    modelManager.addListener((model, revelation, graphChanged, initialChange) -> banner.onStateChanged(model));
  }

  private void applyFilter() {
    final Predicate<Object> matches = filter.createFilter();
    // A null filter keeps allNodes itself; otherwise a new filtered list is built.
    nodes = matches == null ? allNodes : allNodes.stream().filter(matches).collect(Collectors.toList());
    lanes = new GraphLanes(nodes);
    // clearAll drops the rows' text so SetData refills them from the new nodes.
    table.clearAll();
    table.setItemCount(nodes.size());
    syncSelection();
  }

  /** Selects the rows of the remembered selection again (after the rows changed). */
  void syncSelection() {
    // Rows whose commits are filtered out aren't selected, but their ids stay in selectedIds for a
    // later sync.
    final List<Integer> indices = new ArrayList<>();
    for (int i = 0; i < nodes.size(); i++) {
      final IdSource id = nodes.get(i).getCommitId();
      if (id != null && selectedIds.contains(id.getId())) {
        indices.add(i);
      }
    }
    // deselectAll first, because select adds to the current selection.
    table.deselectAll();
    table.select(indices.stream().mapToInt(Integer::intValue).toArray());
    if (!indices.isEmpty()) {
      // Scrolls the first selected row into view.
      table.showItem(table.getItem(indices.get(0)));
    }
  }

  /** Drops the selection; the HEAD commit is selected instead. */
  void invalidateSelection() {
    final HeadInfo head = state != null ? state.getRepo() : null;
    // With no HEAD commit the selection becomes empty.
    selectedIds = head != null && head.getHeadId() != null ? new HashSet<>(Collections.singleton(head.getHeadId().getId())) : new HashSet<>();
    syncSelection();
    changeListeners.forEach(Runnable::run);
  }

  /** Brings the busy state (a busy history is greyed) up to date. */
  void refresh() {
    table.setEnabled(!busy.isBusy());
  }

  void activate() {
    table.setFocus();
  }

  void showRevision(@NotNull IdSource id) {
    selectedIds = new HashSet<>(Collections.singleton(id.getId()));
    syncSelection();
    changeListeners.forEach(Runnable::run);
  }

  /** Brings the state of an action invoked while the history has the focus up to date. */
  void handleTrigger(@NotNull Trigger trigger) {
    // Updated only while the table has the focus, so the panel doesn't touch the state of actions
    // used elsewhere.
    if (table.isFocusControl()) {
      trigger.update();
    }
  }

  void dispose() {
    closeRepository();
    // Disposing the parent disposes the table, buttons and filter along with it.
    bar.getParent().dispose();
  }

  /** Shows the history of path (a file or directory), null: the whole history. */
  void showHistory(@Nullable RepoPath path) {
    this.path = path;
    wholeHistory.setEnabled(path != null);
    applyGraphRoots();
  }

  private void applyGraphRoots() {
    // A path becomes a PathFocus that goes with either kind of roots; null passes no focus.
    final PathFocus focus = path != null ? new PathFocus(path) : null;
    final HeadInfo head = state != null ? state.getRepo() : null;
    final RefName branch = head != null ? head.getCurrentBranch() : null;
    // Branch-only applies only while HEAD is on a branch; a detached or unread HEAD falls back to
    // the ancestors of the local and main branches.
    if (historyState.isCurrentBranchOnly() && branch != null) {
      modelManager.setGraphRoots(RevealScope.ofRefs(Set.of(branch), focus, null), false);
    } else {
      modelManager.setGraphRoots(RevealScope.ofAncestors(AncestorKind.localAndMainBranches, focus, null, null), false);
    }
  }

  private void rememberSelection() {
    selectedIds = new HashSet<>();
    for (LogGraphNode node : selectedNodes()) {
      if (node.getCommitId() != null) {
        selectedIds.add(node.getCommitId().getId());
      }
    }
  }

  // the commits of the selected rows, the oldest first
  @NotNull
  List<String> getSelectedCommits() {
    final List<String> commits = new ArrayList<>();
    for (LogGraphNode node : selectedNodes()) {
      if (node.getCommitId() != null) {
        // Inserted at the front, reversing the table's newest-first order: rows c, b, a give [a,
        // b, c].
        commits.add(0, node.getCommitId().getId());
      }
    }
    return commits;
  }

  @NotNull
  private List<LogGraphNode> selectedNodes() {
    final List<LogGraphNode> selected = new ArrayList<>();
    for (int index : table.getSelectionIndices()) {
      // Selection indices beyond nodes are skipped.
      if (index < nodes.size()) {
        selected.add(nodes.get(index));
      }
    }
    return selected;
  }

  private void fillRow(@NotNull TableItem item, int index) {
    if (index < 0 || index >= nodes.size()) {
      return;
    }
    final LogGraphNode node = nodes.get(index);
    final StringBuilder refs = new StringBuilder();
    // HEAD comes first, then each label ref's short name, comma-separated, e.g. "HEAD, main,
    // v1.0".
    if (node.isHead()) {
      refs.append("HEAD");
    }
    if (node.getLabel() != null) {
      for (RefName ref : node.getLabel().getRefs()) {
        refs.append(refs.length() > 0 ? ", " : "").append(ref.getShortName());
      }
    }
    final IdSource id = node.getCommitId();
    // A node without a commit id gets an empty message and author and no date.
    final String[] commit = id != null ? readCommit(id) : new String[] {"", "", null};
    item.setText(new String[] {refs.toString(), commit[0], commit[1], commit[2] != null ? commit[2] : "", id != null ? CommitIds.shortenId(id) : ""});
    // Rows with refs get a bold first column; the font comes from SharedResources, which the
    // constructor acquired.
    if (refs.length() > 0) {
      item.setFont(0, SharedResources.getBoldFont(table.getDisplay()));
    }
  }

  /** Message summary, author and date of the commit (the date as the date setting says). */
  @NotNull
  private String[] readCommit(@NotNull IdSource id) {
    // computeIfAbsent caches every outcome, error text included, so each commit is read at most
    // once until closeRepository.
    return details.computeIfAbsent(id.getId(), key -> {
      try {
        if (repository == null && repositoryPath != null) {
          // findGitDir searches from the path upwards; with setMustExist, build throws an
          // IOException when no repository is found.
          repository = new FileRepositoryBuilder().findGitDir(repositoryPath.toFile()).setMustExist(true).build();
        }
        // Reached while no repository path is known yet.
        if (repository == null) {
          return new String[] {"", "", null};
        }
        // A RevWalk per read, closed right after it.
        try (RevWalk walk = new RevWalk(repository)) {
          final RevCommit commit = walk.parseCommit(ObjectId.fromString(key));
          final PersonIdent author = commit.getAuthorIdent();
          final PersonIdent committer = commit.getCommitterIdent();
          // The date setting picks the committer or the author date; the name shown is always the
          // author's.
          final PersonIdent dated = dateFilter.isCommitDate() ? committer : author;
          return new String[] {commit.getShortMessage(), author.getName(), DATE_FORMAT.format(dated.getWhen())};
        }
      } catch (IOException | IllegalArgumentException e) {
        return new String[] {"(" + e.getMessage() + ")", "", null};
      }
    });
  }

  private void closeRepository() {
    if (repository != null) {
      // Nulled so that the next readCommit opens the repository at the new path.
      repository.close();
      repository = null;
    }
    details.clear();
  }
}
