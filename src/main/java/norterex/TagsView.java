/*
 * Builds its rows in refill from the last repository state and two boolean options, each row being
 * the ref's node followed by its short name, message summary and date. Each new state and each
 * flip of an option menu item rebuilds the rows at once. The selected node is turned into a
 * PanelState by its kind, and Escape runs the history action.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "All Branches + Tags": the local branches, and as the options say (`std.refs.showRemote`,
 * `std.refs.showTags`) the remote-tracking branches and the tags, each with the message and date
 * of its commit.
 */
final class TagsView extends RefTableView {
  static final String SHOW_REMOTE = "std.refs.showRemote";
  static final String SHOW_TAGS = "std.refs.showTags";

  @NotNull private final SettingsStore config;
  /**
   * Null until the first update; refill then lists nothing.
   */
  @Nullable private RepositoryState state;
  @Nullable private Runnable historyAction;
  /**
   * Rebuilt on each refill in row order; getRefList wraps the current list.
   */
  private List<RefName> refs = new ArrayList<>();

  TagsView(@NotNull ModeController modeController, @NotNull ContextFactory contextFactory, @NotNull HistoryState historyState,
           @NotNull HistoryLoader colors, @NotNull SettingsStore config, @NotNull Composite parent) {
    super(parent, "Branch / Tag", "Message", "Date");
    this.config = config;
    table.addListener(SWT.KeyDown, e -> {
      // Escape goes to the history of the selected ref
      if (e.keyCode == SWT.ESC && historyAction != null) {
        historyAction.run();
      }
    });
  }

  /** What a double-click on a ref runs. */
  void setAction(@Nullable Trigger action) {
    setDefaultTrigger(action);
  }

  void setHistoryAction(@NotNull Runnable historyAction) {
    this.historyAction = historyAction;
  }

  /** The options menu: which kinds of refs are listed. */
  @NotNull ActionHandler getExtraControl() {
    return menu -> {
      option(menu, "Show Remote Branches", SHOW_REMOTE);
      option(menu, "Show Tags", SHOW_TAGS);
    };
  }

  void update(@NotNull RepositoryState state, boolean isRevision) {
    this.state = state;
    refill();
  }

  @NotNull RefList getRefList() {
    return new RefList(refs);
  }

  /** The selected branch or tag. */
  @NotNull PanelState getSelection() {
    final Object selected = selectedData();
    final List<LocalBranch> locals = new ArrayList<>();
    final List<LocalBranchItem> remotes = new ArrayList<>();
    final List<BranchNodeBase> others = new ArrayList<>();
    if (selected instanceof LocalBranch) {
      locals.add((LocalBranch) selected);
    } else if (selected instanceof LocalBranchItem) {
      remotes.add((LocalBranchItem) selected);
    } else if (selected instanceof BranchNodeBase && !(selected instanceof HeadBranch)) {
      others.add((BranchNodeBase) selected);
    }
    // Head branches fill their own slot and are kept out of others; with no branch node selected
    // every list is empty and head is null.
    return new PanelState(selected instanceof HeadBranch ? (HeadBranch) selected : null, locals, remotes, others, new ArrayList<>());
  }

  /** Selects the ref and runs onFound (to show this view); false when it is not listed. */
  boolean selectRef(@NotNull RefName ref, @NotNull Runnable onFound) {
    // Rows match by equality of the node's ref; onFound runs only after a match is selected.
    if (!selectRow(data -> data instanceof BranchNodeBase && ((BranchNodeBase) data).getRef().equals(ref))) {
      return false;
    }
    onFound.run();
    return true;
  }

  private void option(@NotNull org.eclipse.swt.widgets.Menu menu, @NotNull String text, @NotNull String key) {
    final MenuItem item = new MenuItem(menu, SWT.CHECK);
    item.setText(text);
    // The options default to true, so every kind is listed until turned off.
    item.setSelection(config.getBoolean(key, true));
    item.addListener(SWT.Selection, e -> {
      // The new value is stored before the rows are rebuilt, since refill reads it back from
      // config.
      config.putBoolean(key, item.getSelection());
      refill();
    });
  }

  private void refill() {
    // Without a state or snapshot the table is emptied.
    final RefsSnapshot snapshot = state != null ? state.getStatus() : null;
    final List<BranchNodeBase> nodes = new ArrayList<>();
    if (snapshot != null) {
      // local branches, remote-tracking branches, tags (see RefsSnapshot's slots)
      add(nodes, snapshot.getPendingRefs());
      if (config.getBoolean(SHOW_REMOTE, true)) {
        add(nodes, snapshot.getHiddenRefs());
      }
      if (config.getBoolean(SHOW_TAGS, true)) {
        add(nodes, snapshot.getStaleRefs());
      }
    }
    final List<Object[]> rows = new ArrayList<>();
    refs = new ArrayList<>();
    for (BranchNodeBase node : nodes) {
      refs.add(node.getRef());
      // The first element is the node itself, read back as the row's data; the other three fill
      // the columns.
      rows.add(new Object[] {node, node.getRef().getShortName(), summary(node.getDetails().getMessage()), node.getDetails().getDate()});
    }
    setRows(rows);
  }

  /**
   * Set members that are not nodes are skipped; each kind is sorted by short name on its own, so
   * kinds stay grouped in the order added, e.g. all branches before any tag.
   */
  private static void add(@NotNull List<BranchNodeBase> nodes, @NotNull java.util.Set<?> refs) {
    final List<BranchNodeBase> kind = new ArrayList<>();
    for (Object ref : refs) {
      if (ref instanceof BranchNodeBase) {
        kind.add((BranchNodeBase) ref);
      }
    }
    kind.sort(Comparator.comparing(node -> node.getRef().getShortName()));
    nodes.addAll(kind);
  }
}
