/*
 * Drives an SWT tree from a TreeModel. The factory builds the model's root from the repository
 * set, show replaces every item with rows for the root's descendants, and expansion is carried
 * across rebuilds as a set of group labels. createControl must run before setMenuBuilder or
 * setSelection, which use the tree unguarded; the other reads treat a missing or disposed tree as
 * empty. A selection change notifies the listeners, then lets every registered action update its
 * state.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The local repositories tree: shows the nodes of its model (built from repositories.yml), keeps
 * the selection and expansion, and runs the actions registered on it.
 */
abstract class TreeBase {
  private final TreeSettings settings;
  private final TreeModel model;
  private final RepoSet repoSet;
  private final TreeStyle style;
  private final List<Runnable> selectionListeners = new ArrayList<>();
  private final List<ActionBase> actions = new ArrayList<>();
  private Tree tree;
  /**
   * Stays null until configure, and until then rebuild leaves the model's empty root in place.
   */
  @Nullable private RepoNodeFactory factory;
  private RepoSorter sorter = new RepoSorter();
  @Nullable private ActionBase defaultAction;
  private boolean defaultOnGroups;
  /**
   * Labels of expanded groups kept by saveExpansion for restoreExpansion.
   */
  private Set<String> savedExpansion = new HashSet<>();

  // the scheme is the one the settings were made for
  protected TreeBase(@NotNull TreeSettings settings, @NotNull TreeModel model, @NotNull RepoSet repoSet, @NotNull TreeScheme scheme, @NotNull TreeStyle style) {
    this.settings = settings;
    this.model = model;
    this.repoSet = repoSet;
    this.style = style;
  }

  @NotNull
  Control createControl(@NotNull Composite parent) {
    tree = new Tree(parent, style.bits);
    tree.addListener(SWT.Selection, event -> selectionChanged());
    tree.addListener(SWT.DefaultSelection, event -> {
      final RepoNode node = getSelectedNode();
      if (node == null) {
        return;
      }
      // On a group, unless defaults run on groups, activation toggles expansion instead; it
      // records it by hand because a programmatic setExpanded sends no Expand event.
      if (node.isGroup() && !defaultOnGroups) {
        final TreeItem item = (TreeItem) event.item;
        if (item != null) {
          item.setExpanded(!item.getExpanded());
          rememberExpansion();
        }
        return;
      }
      if (defaultAction != null && defaultAction.isEnabled()) {
        defaultAction.execute();
      }
    });
    // Expand and Collapse arrive before the item changes state, so reading the expansion is
    // deferred with asyncExec.
    tree.addListener(SWT.Expand, event -> tree.getDisplay().asyncExec(this::rememberExpansion));
    tree.addListener(SWT.Collapse, event -> tree.getDisplay().asyncExec(this::rememberExpansion));
    return tree;
  }

  @NotNull
  TreeSettings getConfig() {
    return settings;
  }

  /**
   * Rebuilds only the model; nothing is shown until restoreState, refresh or another call to show.
   */
  void configure(@NotNull RepoNodeFactory factory, @NotNull RepoSorter sorter) {
    this.factory = factory;
    this.sorter = sorter;
    rebuild();
  }

  // the expansion kept in the settings, on the nodes shown now
  void restoreState() {
    show();
    applyExpansion(settings::isExpanded);
  }

  // reads the repositories anew and shows them
  void refresh() {
    // Captured before rebuilding, because show removes every item and new items start collapsed.
    final Set<String> expanded = expandedGroups();
    rebuild();
    show();
    applyExpansion(expanded::contains);
  }

  // clears selection and expansion to those of the settings and reads the repositories anew
  void reset() {
    rebuild();
    restoreState();
    // The empty selection goes through setSelection, so listeners and actions are told that
    // nothing is selected.
    setSelection(new HashSet<>());
  }

  void registerAction(@NotNull ActionBase action) {
    actions.add(action);
  }

  void setDefaultAction(@Nullable ActionBase action, boolean onGroups) {
    this.defaultAction = action;
    this.defaultOnGroups = onGroups;
  }

  void setMenuBuilder(@NotNull MenuBuilder menuBuilder) {
    tree.setMenu(menuBuilder.createMenu(tree));
  }

  void addSelectionListener(@NotNull Runnable listener) {
    selectionListeners.add(listener);
  }

  /**
   * Shows the children of the first node; the second is the full model they were taken from.
   */
  protected void filterChildren(@NotNull RepoNode shown, @NotNull RepoNode full) {
    if (tree == null || tree.isDisposed()) {
      return;
    }
    // Read before removeAll; new items are reselected with contains, so nodes of a rebuilt model
    // come back selected only if they equal the old ones.
    final Set<RepoNode> selected = getSelectedNodes();
    // Redraw stays off during the full rebuild, and finally turns it back on even if adding items
    // throws.
    tree.setRedraw(false);
    try {
      tree.removeAll();
      final List<TreeItem> toSelect = new ArrayList<>();
      for (RepoNode child : shown.getChildren()) {
        addItem(null, child, selected, toSelect);
      }
      // A programmatic selection sends no Selection event, so listeners are not told here.
      tree.setSelection(toSelect.toArray(new TreeItem[0]));
    } finally {
      tree.setRedraw(true);
    }
  }

  private void addItem(@Nullable TreeItem parent, @NotNull RepoNode node, @NotNull Set<RepoNode> selected, @NotNull List<TreeItem> toSelect) {
    final TreeItem item = parent != null ? new TreeItem(parent, SWT.NONE) : new TreeItem(tree, SWT.NONE);
    item.setData(node);
    // A repository row shows its path too, e.g. "core  (/src/core)"; a group shows only its label.
    item.setText(node.getRepo() != null ? node.getLabel() + "  (" + node.getRepo().getPath() + ")" : node.getLabel());
    if (selected.contains(node)) {
      toSelect.add(item);
    }
    for (RepoNode child : node.getChildren()) {
      addItem(item, child, selected, toSelect);
    }
  }

  // keeps the expanded groups and shows the nodes anew (with the current filter)
  protected final void saveExpansion() {
    savedExpansion = expandedGroups();
    show();
  }

  protected final void restoreExpansion() {
    show();
    final Set<String> expanded = savedExpansion;
    applyExpansion(expanded::contains);
  }

  protected final void expand(@NotNull Predicate<NodeItem> predicate) {
    for (TreeItem item : allItems()) {
      // Only items that have children are tested, and the predicate gets the item's data cast to
      // NodeItem.
      if (item.getItemCount() > 0 && predicate.test((NodeItem) item.getData())) {
        item.setExpanded(true);
      }
    }
  }

  @NotNull
  protected final Set<RepoNode> getSelectedNodes() {
    final Set<RepoNode> nodes = new LinkedHashSet<>();
    if (tree != null && !tree.isDisposed()) {
      for (TreeItem item : tree.getSelection()) {
        nodes.add((RepoNode) item.getData());
      }
    }
    return nodes;
  }

  @Nullable
  RepoNode getSelectedNode() {
    final Set<RepoNode> nodes = getSelectedNodes();
    // The first node in the order tree.getSelection returned, or null when nothing is selected or
    // the tree is gone.
    return nodes.isEmpty() ? null : nodes.iterator().next();
  }

  // selects the rows of the repositories
  void setSelection(@NotNull Set repos) {
    final List<TreeItem> items = new ArrayList<>();
    for (TreeItem item : allItems()) {
      // Group rows have a null repo and are never selected here; the raw set is matched with
      // contains against each RepoRef.
      final RepoRef repo = ((RepoNode) item.getData()).getRepo();
      if (repo != null && repos.contains(repo)) {
        items.add(item);
      }
    }
    tree.setSelection(items.toArray(new TreeItem[0]));
    if (!items.isEmpty()) {
      // Scrolls to the first matching row.
      tree.showItem(items.get(0));
    }
    // Called explicitly because the programmatic selection above sends no event.
    selectionChanged();
  }

  /** The selected repositories (a group gives all of its own) and the selected group nodes. */
  @SuppressWarnings("unchecked")
  void fillSelection(@NotNull Set repos, @NotNull Set nodes) {
    // A selected group adds only the repositories of its direct children; repositories of nested
    // groups are not collected.
    for (RepoNode node : getSelectedNodes()) {
      if (node.getRepo() != null) {
        repos.add(node.getRepo());
      } else {
        nodes.add(node);
        for (RepoNode child : node.getChildren()) {
          if (child.getRepo() != null) {
            repos.add(child.getRepo());
          }
        }
      }
    }
  }

  // the node of the item in the full model, null if it is not listed
  @Nullable
  RepoNode locate(@NotNull RepoItem item) {
    return model.getRoot().find(item);
  }

  // lists the repository (at the top level) unless it has its node already, and selects it
  void put(@NotNull RepoRef repoRef, @Nullable RepoNode node) {
    // A null node means the repository isn't listed yet: it is added at the top, the root is
    // re-sorted and shown again with the current expansion. Selection happens in either case.
    if (node == null) {
      model.getRoot().add(RepoNode.repository(repoRef));
      model.getRoot().sort(sorter);
      final Set<String> expanded = expandedGroups();
      show();
      applyExpansion(expanded::contains);
    }
    final Set<RepoRef> selection = new HashSet<>();
    selection.add(repoRef);
    setSelection(selection);
  }

  void remove(@NotNull RepoRef repoRef) {
    // Reshows only when the model really held the repository, then notifies because the removed
    // row may have been the selected one.
    if (model.getRoot().remove(repoRef)) {
      final Set<String> expanded = expandedGroups();
      show();
      applyExpansion(expanded::contains);
      selectionChanged();
    }
  }

  private void rebuild() {
    if (factory != null) {
      model.setRoot(factory.createRoot(repoSet, sorter));
    }
  }

  private void show() {
    filterChildren(model.getRoot(), model.getRoot());
  }

  private void selectionChanged() {
    for (Runnable listener : selectionListeners) {
      listener.run();
    }
    for (ActionBase action : actions) {
      action.updateState();
    }
  }

  private void rememberExpansion() {
    if (tree != null && !tree.isDisposed()) {
      settings.setExpanded(expandedGroups());
    }
  }

  @NotNull
  private Set<String> expandedGroups() {
    // Keyed by label, so two groups both named "Work" share one entry, and expanding either one
    // expands both on the next restore.
    final Set<String> groups = new HashSet<>();
    for (TreeItem item : allItems()) {
      final RepoNode node = (RepoNode) item.getData();
      if (node.isGroup() && item.getExpanded()) {
        groups.add(node.getLabel());
      }
    }
    return groups;
  }

  private void applyExpansion(@NotNull Predicate<String> expanded) {
    for (TreeItem item : allItems()) {
      final RepoNode node = (RepoNode) item.getData();
      if (node.isGroup()) {
        // Groups whose label fails the test are collapsed, not left as they were.
        item.setExpanded(expanded.test(node.getLabel()));
      }
    }
  }

  @NotNull
  private List<TreeItem> allItems() {
    final List<TreeItem> items = new ArrayList<>();
    if (tree != null && !tree.isDisposed()) {
      for (TreeItem item : tree.getItems()) {
        collect(item, items);
      }
    }
    return items;
  }

  private static void collect(@NotNull TreeItem item, @NotNull List<TreeItem> items) {
    items.add(item);
    for (TreeItem child : item.getItems()) {
      collect(child, items);
    }
  }
}
