/*
 * Shows a repository's refs in an SWT tree that is rebuilt whole on each model change or option
 * toggle. BranchTreeBuilder fills the wrapper tree under root from a fresh BranchesModel, and
 * addItem then mirrors it into SWT items, trimming each label by the prefix its parent rows
 * already show. Notifications and option changes may come off the UI thread, so they go through
 * runInUi. The sort-by-date choice is saved in the settings store.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branches tree of a repository window: categories, git-flow groups and folders as
 * BranchTreeBuilder files the refs of the current model; its menu holds the tree's options.
 * Register it on the ModelManager to follow the repository.
 */
final class BranchesView implements ModelListener {
  private final BranchTreeBuilder builder;
  private final SettingsStore settings;
  private final Tree tree;
  /**
   * Option actions by id: the builder's category toggles plus the sort option. The menu context
   * and rebuild both look them up here.
   */
  private final Map<Qq, Trigger> actions = new HashMap<>();
  private final TreeNodeWrapper root = new TreeNodeWrapper();
  /**
   * Filled by the Expand and Collapse listeners; addItem reopens these rows after each removeAll.
   */
  private final Set<TreeNodeWrapper> expanded = new HashSet<>();
  private boolean sortByDate;
  @Nullable private RepositoryState state;

  BranchesView(@NotNull Composite parent, @NotNull SettingsStore settings, @NotNull TaskRunner taskRunner) {
    this.settings = settings;
    this.builder = new BranchTreeBuilder(true, false, new WorktreeNodes(), taskRunner);
    this.sortByDate = settings.getBoolean("branches.sortByDate", false);
    this.tree = new Tree(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);

    // Each toggle the builder registers lands in actions, so the loop below wires it to rebuild
    // too.
    builder.registerCategories(settings, (id, action) -> actions.put((Qq) id, (Trigger) action));
    final Trigger sortOption = new Trigger() {
      @Override
      protected void perform() {
        sortByDate = isSelected();
        BranchesView.this.settings.setBoolean("branches.sortByDate", sortByDate);
      }
    };
    sortOption.setText("Sort by Date");
    sortOption.setSelected(sortByDate);
    actions.put(ToggleKeys.BRANCHES_OPTIONS, sortOption);
    // each option rebuilds the tree when it changes
    for (Trigger action : actions.values()) {
      // A change only schedules a refresh through the builder; the rebuild itself then runs on the
      // UI thread.
      action.addStateListener(() -> builder.scheduleRefresh(() -> runInUi(this::rebuild)));
    }
    final ActionContext context = id -> actions.get(id);
    final MenuContributor contributor = builder.createMenuContributor(context);
    tree.setMenu(new MenuBuilder(contributor::contribute).createMenu(tree));

    tree.addListener(SWT.Expand, event -> expanded.add((TreeNodeWrapper) event.item.getData()));
    tree.addListener(SWT.Collapse, event -> expanded.remove((TreeNodeWrapper) event.item.getData()));
    // Double-click or Enter on a row whose node is a RefreshAction runs that action; other rows
    // ignore it.
    tree.addListener(SWT.DefaultSelection, event -> {
      final Object data = event.item != null ? event.item.getData() : null;
      if (data instanceof TreeNodeWrapper && ((TreeNodeWrapper) data).getNode() instanceof RefreshAction) {
        ((RefreshAction) ((TreeNodeWrapper) data).getNode()).run();
      }
    });
  }

  @NotNull
  Control getControl() {
    return tree;
  }

  @NotNull
  TreeNodeWrapper getRoot() {
    return root;
  }

  @Override
  public void notifyChanged(@NotNull RepositoryState model, @NotNull Revelation revelation, boolean graphChanged, boolean initialChange) {
    // May arrive off the UI thread, hence runInUi.
    runInUi(() -> setModel(model));
  }

  void setModel(@NotNull RepositoryState model) {
    this.state = model;
    rebuild();
  }

  private void runInUi(@NotNull Runnable runnable) {
    if (tree.isDisposed()) {
      return;
    }
    // Runs directly when on a UI thread, otherwise posts asynchronously. Disposal is checked again
    // when the posted task runs.
    if (Display.getCurrent() != null) {
      runnable.run();
    } else {
      tree.getDisplay().asyncExec(() -> {
        if (!tree.isDisposed()) {
          runnable.run();
        }
      });
    }
  }

  private void rebuild() {
    // Returns early until the model has both repo and status, which BranchesModel's constructor
    // requires to be non-null.
    if (state == null || !BranchesModel.isLoaded(state) || tree.isDisposed()) {
      return;
    }
    // An empty root means the first build, so every top-level category is marked expanded; later
    // builds keep the user's choice.
    final boolean first = root.getChildren().isEmpty();
    builder.populate(new BranchesModel(state, settings, actions.get(ToggleKeys.FLOW_CATEGORIES)), root,
                     sortByDate ? BranchSortOrder.BY_DATE : BranchSortOrder.BY_NAME, new HashSet<>());
    if (first) {
      // the categories start expanded
      expanded.addAll(root.getChildren());
    }
    // Redraw stays off while all items are recreated, and finally turns it back on even if
    // building fails.
    tree.setRedraw(false);
    try {
      tree.removeAll();
      for (TreeNodeWrapper child : root.getChildren()) {
        addItem(null, child, "");
      }
    } finally {
      tree.setRedraw(true);
    }
  }

  // prefix: the part of the ref names that the rows above show already
  private void addItem(@Nullable org.eclipse.swt.widgets.TreeItem parent, @NotNull TreeNodeWrapper wrapper, @NotNull String prefix) {
    final org.eclipse.swt.widgets.TreeItem item = parent != null ? new org.eclipse.swt.widgets.TreeItem(parent, SWT.NONE) : new org.eclipse.swt.widgets.TreeItem(tree, SWT.NONE);
    item.setData(wrapper);
    final TreeItem node = wrapper.getNode();
    // Children inherit a prefix: a remote node gives its name plus a slash, a category gives its
    // own prefix, and a slash-ended folder appends its path.
    String childPrefix = prefix;
    if (node instanceof BranchRefNode) {
      childPrefix = ((BranchRefNode) node).getName() + "/";
    } else if (node instanceof CategoryNode) {
      childPrefix = ((CategoryNode) node).getPrefix();
    } else if (node instanceof FolderNode && ((FolderNode) node).getPath().endsWith("/")) {
      childPrefix = prefix + ((FolderNode) node).getPath();
    }
    item.setText(labelOf(node, prefix));
    for (TreeNodeWrapper child : wrapper.getChildren()) {
      addItem(item, child, childPrefix);
    }
    if (expanded.contains(wrapper)) {
      item.setExpanded(true);
    }
  }

  @NotNull
  private static String labelOf(@Nullable TreeItem node, @NotNull String prefix) {
    // For example, the label Tags with 2 children shows Tags (2).
    if (node instanceof BranchNode) {
      return node.getLabel() + " (" + ((BranchNode) node).getChildCount() + ")";
    }
    if (node instanceof FolderNode && ((FolderNode) node).getPath().endsWith("/")) {
      final String path = ((FolderNode) node).getLabel();
      return path.startsWith(prefix) ? path.substring(prefix.length()) : path;
    }
    if (node instanceof RefNode && ((RefNode) node).getClassifier() == null) {
      final String name = ((RefNode) node).getRefName().getFullName();
      // The prefix is stripped only if text remains: with prefix origin/ the name origin/main
      // shows main, but a name equal to the prefix stays whole.
      return name.startsWith(prefix) && name.length() > prefix.length() ? name.substring(prefix.length()) : name;
    }
    return node != null ? node.getLabel() : "";
  }
}
