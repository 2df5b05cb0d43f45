/*
 * Shows changed files as a directory tree in an SWT Tree. setContent keeps the entries whose path
 * has a code or is pinned and stores them with the expand policy. Each rebuild then clears the
 * tree and refills it from a freshly built node hierarchy, selecting again by path. setControl
 * must run before anything shows, since every rebuild returns early while no live Tree exists.
 * Filter and setting changes go through refresh, which keeps the current selected path.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The directories of the working tree's changes as a tree, below a root node for the whole
 * working tree; with the setting `std.wtDirTree.showFiles` the changed files are listed too.
 */
final class CommitTree {
  static final String SHOW_FILES = "std.wtDirTree.showFiles";

  @NotNull private final SettingsStore config;
  private final int style;
  private final List<Runnable> selectionListeners = new ArrayList<>();
  @Nullable private Tree tree;
  @Nullable private FilterAdapter filter;
  private List<CommitNode> files = new ArrayList<>();
  @Nullable private ExpandPolicy expandPolicy;

  CommitTree(@NotNull SettingsStore config, int style) {
    this.config = config;
    this.style = style;
  }

  /** Creates the tree in content. */
  void setControl(@NotNull Composite content) {
    // setControl may run only once; a second call fails this state check instead of creating a
    // second Tree.
    Preconditions.checkState(tree == null, "control already created");
    content.setLayout(new FillLayout());
    tree = new Tree(content, style);
    // Listeners get no event data, so they call getSelection to see what was chosen.
    tree.addListener(SWT.Selection, e -> selectionListeners.forEach(Runnable::run));
  }

  @NotNull Control getControl() {
    return Preconditions.checkNotNull(tree);
  }

  void addSelectionListener(@NotNull Runnable listener) {
    selectionListeners.add(listener);
  }

  @Nullable TreeNode getSelection() {
    if (tree == null || tree.isDisposed()) {
      return null;
    }
    final TreeItem[] selection = tree.getSelection();
    // Only the first selected item counts; its data is the node that fill stored with setData.
    return selection.length > 0 ? (TreeNode) selection[0].getData() : null;
  }

  void setFilter(@Nullable FilterAdapter filter) {
    this.filter = filter;
    refresh();
  }

  /**
   * Shows the given file nodes (their codes are in codes) grouped by directory, selecting
   * selected (or keeping the selected path); a null policy clears the tree.
   */
  void setContent(@NotNull Collection entries, @NotNull Map codes, @Nullable CommitNode selected, @NotNull Set pinned, boolean readOnly,
                  @Nullable ExpandPolicy expandPolicy) {
    final List<CommitNode> nodes = new ArrayList<>();
    for (Object entry : entries) {
      final CommitNode node = (CommitNode) entry;
      if (codes.containsKey(node.getPath()) || pinned.contains(node.getPath())) {
        nodes.add(node);
      }
    }
    this.files = nodes;
    this.expandPolicy = expandPolicy;
    // An explicit selected node wins; otherwise the current selection's path is read here, before
    // rebuild removes all items.
    rebuild(selected != null ? selected.getPath() : selectedPath());
  }

  /** Builds the tree again from the last content, e.g. after the settings changed. */
  void refresh() {
    rebuild(selectedPath());
  }

  void dispose() {
    if (tree != null) {
      tree.dispose();
    }
  }

  @Nullable
  private String selectedPath() {
    final TreeNode selection = getSelection();
    return selection instanceof CommitNode ? ((CommitNode) selection).getPath() : null;
  }

  private void rebuild(@Nullable String selectPath) {
    if (tree == null || tree.isDisposed()) {
      return;
    }
    // Redraw stays off while items are removed and added; the finally block turns it back on, also
    // on the early return for a null policy.
    tree.setRedraw(false);
    try {
      tree.removeAll();
      if (expandPolicy == null) {
        return;
      }
      final CommitNode root = buildNodes(config.getBoolean(SHOW_FILES, false));
      final TreeItem rootItem = new TreeItem(tree, SWT.NONE);
      fill(rootItem, root, selectPath);
    } finally {
      tree.setRedraw(true);
    }
  }

  private CommitNode buildNodes(boolean showFiles) {
    final CommitNode root = new CommitNode("", null);
    // Maps each directory prefix to its node, with "" as the root. For "a/b/c.txt" the loop finds
    // slashes at 1 and 3, visiting "a" and then "a/b". A later "a/d.txt" reuses the node for "a",
    // and a file without a slash stays under the root.
    final Map<String, CommitNode> directories = new LinkedHashMap<>();
    directories.put("", root);
    for (CommitNode file : files) {
      // A rejected file creates no directories, so a directory appears only when some accepted
      // file lies below it.
      if (filter != null && !filter.accepts(file)) {
        continue;
      }
      final String path = file.getPath();
      CommitNode parent = root;
      int slash = path.indexOf('/');
      while (slash >= 0) {
        final String dir = path.substring(0, slash);
        final CommitNode current = parent;
        // The new directory is attached to its parent only when first created, so each directory
        // is added once. current is a final copy because the lambda cannot capture the reassigned
        // parent.
        parent = directories.computeIfAbsent(dir, d -> {
          final CommitNode node = new CommitNode(d, null);
          current.addChild(node);
          return node;
        });
        slash = path.indexOf('/', slash + 1);
      }
      if (showFiles) {
        parent.addChild(file);
      }
    }
    return root;
  }

  private void fill(@NotNull TreeItem item, @NotNull TreeNode node, @Nullable String selectPath) {
    item.setText(node.getLabel());
    item.setData(node);
    // Directory nodes carry their path too, so a remembered directory path is selected again as
    // well as a file path.
    if (node instanceof CommitNode && ((CommitNode) node).getPath().equals(selectPath)) {
      tree.setSelection(item);
    }
    for (TreeNode child : node.getChildren()) {
      fill(new TreeItem(item, SWT.NONE), child, selectPath);
    }
    // Runs after the children exist. DEFAULT expands every node; any other policy expands only
    // nodes whose getParent() is null.
    item.setExpanded(expandPolicy == ExpandPolicy.DEFAULT || node.getParent() == null);
  }
}
