package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The working tree in a repository window, in its two places. In the left column (made from a
 * composite) it switches between the directories and the submodules of the working tree and says
 * how many files changed. In the files area (made from a bar) it lists the changed files of the
 * directory chosen in the directories tree, with their status codes as `git status --short` shows
 * them.
 */
final class WorkingTreeView {
  // the left column
  @Nullable private final ItemBar selector;
  @Nullable private ToolItem dirItem;
  @Nullable private ToolItem submodulesItem;

  // the files list
  @Nullable private final BarLayout bar;
  @Nullable private final Table table;
  @Nullable private final HistoryLoader colors;
  @Nullable private final FileLookup lookup;
  @Nullable private final WorkingTreeFocus focus;
  private final List<Runnable> changeListeners = new ArrayList<>();
  private final List<ActionHandler> menuContributions = new ArrayList<>();
  @Nullable private ActionRegistry actionRegistry;
  @Nullable private Runnable activationHandler;
  @Nullable private CommitNode directory;
  @Nullable private Counts model;
  private List<CommitNode> shown = new ArrayList<>();
  private Set<String> hidden = new HashSet<>();

  /** The left column's part: a selector of directories and submodules in parent. */
  WorkingTreeView(@NotNull Composite parent) {
    // Only the selector is set; the files-list fields stay null, and the list methods return early
    // or fail on them.
    selector = new ItemBar(parent);
    bar = null;
    table = null;
    colors = null;
    lookup = null;
    focus = null;
  }

  /** The files list in the bar's composite. */
  WorkingTreeView(@NotNull BarLayout bar, @NotNull HistoryLoader colors, @NotNull FileLookup lookup, @NotNull WorkingTreeFocus focus,
                  @NotNull SettingsStore config) {
    // The selector stays null, so the left-column methods fail their checks on this instance.
    selector = null;
    this.bar = bar;
    this.colors = colors;
    this.lookup = lookup;
    this.focus = focus;
    table = new Table(bar.getParent(), SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL);
    bar.addRow(null, table);
    table.addListener(SWT.Selection, e -> fireChanged());
    table.addListener(SWT.DefaultSelection, e -> {
      // Double-click or Enter on a file runs the files action, only when it is registered and
      // enabled.
      final Trigger open = actionRegistry != null ? actionRegistry.findTrigger(ActionId.FILES) : null;
      if (open != null && open.isEnabled()) {
        open.run();
      }
    });
    table.addListener(SWT.FocusIn, e -> {
      if (activationHandler != null) {
        activationHandler.run();
      }
    });
    final Menu menu = new Menu(table);
    menu.addListener(SWT.Show, e -> {
      // The menu is rebuilt from the contributions each time it opens.
      for (MenuItem item : menu.getItems()) {
        item.dispose();
      }
      for (int i = 0; i < menuContributions.size(); i++) {
        // No separator before the first contribution or while the menu is still empty.
        if (i > 0 && menu.getItemCount() > 0) {
          new MenuItem(menu, SWT.SEPARATOR);
        }
        menuContributions.get(i).fillMenu(menu);
      }
    });
    table.setMenu(menu);
    // A change in what the lookup shows rebuilds the list.
    lookup.addChangeListener(this::refill);
  }

  // ---- the left column

  @NotNull Composite getComposite() {
    return Preconditions.checkNotNull(selector);
  }

  void setDirView(@NotNull Control control) {
    dirItem = Preconditions.checkNotNull(selector).addItem("Working Tree", control, null, null);
  }

  void setSubmodulesView(@NotNull Control control) {
    submodulesItem = Preconditions.checkNotNull(selector).addItem("Submodules", control, null, null);
  }

  /** Choosing directories or submodules shows the working tree with that part. */
  void setStatusModel(@NotNull StatusModel statusModel) {
    Preconditions.checkNotNull(selector).onSelectionChanged(() -> {
      // Any item other than the submodules item counts as directories.
      statusModel.setSubView(selector.getSelectedItem() == submodulesItem ? SubmoduleScope.submodules : SubmoduleScope.directories);
      statusModel.showView(ViewMode.wt, null);
    });
  }

  void setScope(@NotNull SubmoduleScope scope) {
    Preconditions.checkNotNull(selector).setSelectedItem(scope == SubmoduleScope.submodules ? submodulesItem : dirItem);
  }

  /** Shows on the working tree item whether there are changes and how many files are marked. */
  void apply(boolean hasChanges, int markedCount) {
    if (dirItem != null) {
      // No changes gives "Working Tree", 3 marked gives "Working Tree (3)", changes with none
      // marked give "Working Tree *".
      dirItem.setText(!hasChanges ? "Working Tree" : markedCount > 0 ? "Working Tree (" + markedCount + ")" : "Working Tree *");
      Preconditions.checkNotNull(selector).layout(true, true);
    }
  }

  // ---- the files list

  @NotNull Control getControl() {
    // The bar's composite for the files list, the selector otherwise.
    return bar != null ? bar.getParent() : Preconditions.checkNotNull(selector);
  }

  /** Adds the actions of a context menu of the files (each contribution after a separator). */
  void addActions(@NotNull ActionHandler actions, @NotNull ActionHandler menu) {
    // Each call adds two contributions, so the menu also puts a separator between these two.
    menuContributions.add(actions);
    menuContributions.add(menu);
  }

  void setActionRegistry(@NotNull ActionRegistry actionRegistry) {
    this.actionRegistry = actionRegistry;
  }

  void setActivationHandler(@NotNull Runnable activationHandler) {
    this.activationHandler = activationHandler;
  }

  void addChangeListener(@NotNull Runnable listener) {
    changeListeners.add(listener);
  }

  /** Lists the files of model (Counts) below directory (a CommitNode; null or the root: all). */
  void select(@Nullable Object directory, @Nullable Object model) {
    // Other types fail with ClassCastException; null is allowed for either.
    this.directory = (CommitNode) directory;
    this.model = (Counts) model;
    refill();
  }

  /** The root of the working tree shown, null before the first model. */
  @Nullable Path getRoot() {
    return model != null ? model.getRoot() : null;
  }

  /** Tells the listeners again, so the views that follow the selection show it anew. */
  void refreshSelection() {
    fireChanged();
  }

  @NotNull ViewState2 getWorkingTreeState() {
    if (table == null || table.isDisposed()) {
      return ViewState2.EMPTY;
    }
    final TableItem[] selection = table.getSelection();
    // An empty directory path is the root and is treated like no directory: all files.
    final boolean all = directory == null || directory.getPath().isEmpty();
    // no file selected: the directory chosen in the directories tree
    final CommitNode selected = selection.length == 1 ? (CommitNode) selection[0].getData() : selection.length == 0 && !all ? directory : null;
    // The shown list is copied; hidden is passed as is, and refill replaces it rather than
    // changing it.
    return new ViewState2(new ArrayList<>(shown), selected, hidden, Collections.emptySet(), all, model == null);
  }

  /** The paths of the selected files. */
  @NotNull List<String> getSelectedPaths() {
    return table == null ? List.of() : java.util.Arrays.stream(table.getSelection()).map(item -> ((CommitNode) item.getData()).getPath()).toList();
  }

  /** The state of the one selected file by the first letter of its status code, else null. */
  @Nullable ModificationStatus getSelectedStatus() {
    final TableItem[] selection = table == null ? new TableItem[0] : table.getSelection();
    final String code = selection.length == 1 ? ((CommitNode) selection[0].getData()).getCode() : null;
    // The first status, in declaration order, whose non-blank letter starts the trimmed code; " M"
    // is read as "M".
    return code == null ? null : java.util.Arrays.stream(ModificationStatus.values()).filter(state -> state.getCode() != ' ' && code.trim().indexOf(state.getCode()) == 0)
      .findFirst().orElse(null);
  }

  /** Whether something is staged to commit. */
  boolean isCommitReady() {
    return model != null && model.getStagedCount() > 0;
  }

  /** Whether there are changes that are not staged (untracked files included). */
  boolean hasPendingFiles() {
    return model != null && (model.getModifiedCount() > 0 || model.getUntrackedCount() > 0);
  }

  /** Shows all files and puts the focus on the list. */
  void revealFiles() {
    Preconditions.checkNotNull(focus).selectFiles();
    // Null as directory lists every file of the current model.
    select(null, model);
    focusFiles();
  }

  void focusFiles() {
    if (table != null && !table.isDisposed()) {
      table.setFocus();
    }
  }

  void activate() {
    focusFiles();
  }

  /** Brings the state of an action invoked while the list has the focus up to date. */
  void handleTrigger(@NotNull Trigger trigger) {
    // Updates only while the list holds the focus.
    if (table != null && table.isFocusControl()) {
      trigger.update();
    }
  }

  void dispose() {
    getControl().dispose();
  }

  private void refill() {
    // Nothing to list in the left-column instance or after disposal.
    if (table == null || table.isDisposed() || lookup == null) {
      return;
    }
    // The selection is kept by path across the rebuild: a selected file that is still shown is
    // selected again at its new row.
    final Set<String> selected = new HashSet<>();
    for (TableItem item : table.getSelection()) {
      selected.add(((CommitNode) item.getData()).getPath());
    }
    table.removeAll();
    shown = new ArrayList<>();
    hidden = new HashSet<>();
    final List<Integer> reselect = new ArrayList<>();
    if (model != null) {
      for (Map.Entry<String, String> entry : model.getEntries().entrySet()) {
        final CommitNode node = new CommitNode(entry.getKey(), entry.getValue());
        // Files outside the chosen directory are skipped without being counted as hidden; files
        // the lookup hides go into hidden.
        if (directory != null && !directory.contains(node.getPath())) {
          continue;
        }
        if (!lookup.isShown(entry.getValue())) {
          hidden.add(entry.getKey());
          continue;
        }
        final TableItem item = new TableItem(table, SWT.NONE);
        item.setText(entry.getValue() + "  " + entry.getKey());
        item.setData(node);
        final Color color = colorOf(entry.getValue());
        if (color != null) {
          item.setForeground(color);
        }
        if (selected.contains(entry.getKey())) {
          // shown.size() before the add is this item's row, since the rows and shown grow
          // together.
          reselect.add(shown.size());
        }
        shown.add(node);
      }
    }
    table.select(reselect.stream().mapToInt(Integer::intValue).toArray());
    // Listeners are told on every refill, even when the selection stayed the same.
    fireChanged();
  }

  @Nullable
  private Color colorOf(@NotNull String code) {
    if (colors == null) {
      return null;
    }
    // Porcelain codes: "??" is untracked; any U, "AA" or "DD" is an unmerged path.
    if ("??".equals(code)) {
      return colors.find("files.untracked");
    }
    return code.indexOf('U') >= 0 || "AA".equals(code) || "DD".equals(code) ? colors.find("files.conflicted") : null;
  }

  private void fireChanged() {
    changeListeners.forEach(Runnable::run);
  }
}
