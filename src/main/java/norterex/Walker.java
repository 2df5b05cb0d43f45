/*
 * Holds the working-tree model as two maps keyed by directory in NodeUtils.ORDER: nodes, and the
 * changes listed under each directory. addChange fills both maps and creates ancestor nodes, while
 * removeNode and clear prune them. walk recurses from a directory through its child nodes;
 * walkFiltered scans every node under a directory instead. Children are found by scanning all
 * nodes for those whose parent is the directory.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The working-tree model: directory nodes with the changed file entries of each directory. Walks go
 * directory by directory: each callback gets the directory, its node, the parent's node, the
 * directory's file entries and its children.
 */
public final class Walker {
  /**
   * The TreeMap ordering decides the order in which getChildren, walkFiltered and the non-exact
   * getNode see directories.
   */
  private final Map<RepoPath, Node> nodes = new TreeMap<>(NodeUtils.ORDER);
  private final Map<RepoPath, List<Change>> changes = new TreeMap<>(NodeUtils.ORDER);
  /**
   * addChange resolves change paths against this directory.
   */
  private RepoPath rootDir = RepoPath.ROOT;

  public interface Callback {
    @NotNull Action visit(@NotNull RepoPath dir, @Nullable WalkerNode node, @Nullable WalkerNode parentNode,
                          @NotNull List<? extends RefEntry> entries, @NotNull List<?> children, @NotNull Order order);
  }

  public void setRootDir(@NotNull RepoPath rootDir) {
    this.rootDir = rootDir;
  }

  // the directories that have a node, pre-order; with preAndPostOrder called again after the children
  public void walk(@NotNull RepoPath dir, @NotNull Order order, @NotNull Callback callback) throws WalkException {
    // A directory without a node ends the walk there, and this includes a start directory that is
    // missing.
    final Node node = nodes.get(dir);
    if (node == null) {
      return;
    }
    // Children are listed once, before the pre-order visit; nodes that the visit adds under this
    // directory are not walked.
    final List<Child> children = getChildren(dir);
    final RepoPath parent = dir.getParentOrNull();
    final Node parentNode = parent != null ? nodes.get(parent) : null;
    final List<Change> entries = changes.getOrDefault(dir, Collections.emptyList());
    // skipChildren also skips the post-order visit.
    if (callback.visit(dir, node, parentNode, entries, children, Order.preOrder) == Action.skipChildren) {
      return;
    }
    for (Child child : children) {
      walk(child.getKey(), order, callback);
    }
    if (order == Order.preAndPostOrder) {
      // The post-order visit reads the node and the children again, so it sees what the child
      // walks changed; a node that was removed arrives as null.
      callback.visit(dir, nodes.get(dir), parentNode, entries, getChildren(dir), Order.preAndPostOrder);
    }
  }

  public void walkFiltered(@NotNull RepoPath dir, @NotNull WalkFilter filter, @NotNull Visitor visitor) {
    // The entries are copied first so the visitor may change the node map during the scan. A
    // rejected directory does not hide its subdirectories, since each one is tested on its own.
    for (Map.Entry<RepoPath, Node> entry : new ArrayList<>(nodes.entrySet())) {
      if (dir.isAncestorOrSelf(entry.getKey()) && filter.accept(entry.getKey(), entry.getValue())) {
        visitor.onNode(entry.getKey(), entry.getValue());
        for (Change change : changes.getOrDefault(entry.getKey(), Collections.emptyList())) {
          visitor.onChange(change);
        }
      }
    }
  }

  public void applyNode(@NotNull Node node) {
    nodes.put(node.getKey(), node);
  }

  /**
   * A non-exact lookup ignores case and returns the first match in map order, or null when there
   * is none.
   */
  public @Nullable WalkerNode getNode(@NotNull RepoPath dir, boolean exact) {
    if (exact) {
      return nodes.get(dir);
    }
    for (Map.Entry<RepoPath, Node> entry : nodes.entrySet()) {
      if (entry.getKey().getPathString().equalsIgnoreCase(dir.getPathString())) {
        return entry.getValue();
      }
    }
    return null;
  }

  // drops the directory's changes, and its node unless subdirectories still need it
  public boolean removeNode(@NotNull RepoPath dir) {
    final Node node = nodes.get(dir);
    if (node == null) {
      return false;
    }
    changes.remove(dir);
    // A directory that has child nodes keeps a node, rebuilt with Status.DEFAULT and its other
    // fields copied, so its subtree stays reachable in walks.
    if (getChildren(dir).isEmpty()) {
      nodes.remove(dir);
    } else {
      nodes.put(dir, new Node(dir, node.getPath(), node.getParent(), node.getSource(), node.getRepoStore(), Status.DEFAULT,
                              node.getStateA(), node.getStateB(), node.isChanged(), node.getErrors()));
    }
    return true;
  }

  // drops all nodes and changes at and below the directory
  void clear(@NotNull RepoPath dir) {
    // removeIf on the key sets removes the matching entries from the maps themselves.
    nodes.keySet().removeIf(dir::isAncestorOrSelf);
    changes.keySet().removeIf(dir::isAncestorOrSelf);
  }

  void clearChanges(@NotNull RepoPath dir) {
    changes.remove(dir);
  }

  // lists the change in its directory; the directory and its ancestors get nodes
  void addChange(@NotNull Change change, @Nullable RepoStore repoStore) {
    final RepoPath dir = rootDir.resolve(change.getPath());
    changes.computeIfAbsent(dir, key -> new ArrayList<>()).add(change);
    final Node node = nodes.get(dir);
    // A node that is already marked is kept as it is; otherwise a new MARKED node replaces it.
    if (node == null || !node.isMarked()) {
      nodes.put(dir, newNode(dir, Status.MARKED, repoStore));
    }
    // Ancestors are added only when missing, so existing ancestor nodes keep their status; the
    // loop stops when getParentOrNull gives null.
    for (RepoPath parent = dir.getParentOrNull(); parent != null; parent = parent.getParentOrNull()) {
      nodes.putIfAbsent(parent, newNode(parent, Status.DEFAULT, repoStore));
    }
  }

  private static Node newNode(RepoPath dir, Status status, RepoStore repoStore) {
    final RepoPath parent = dir.getParent();
    // A new node uses the directory as its own path and source, with both states UNSET, not
    // changed and with no errors.
    return new Node(dir, dir, parent, dir, repoStore, status, TriState.UNSET, TriState.UNSET, false, Errors.NONE);
  }

  private List<Child> getChildren(RepoPath dir) {
    final List<Child> children = new ArrayList<>();
    for (Map.Entry<RepoPath, Node> entry : nodes.entrySet()) {
      // The empty path is skipped before getParent is called on it, and a directory is never
      // counted as its own child.
      if (!entry.getKey().isEmpty() && entry.getKey().getParent().equals(dir) && !entry.getKey().equals(dir)) {
        children.add(new Child(entry.getKey(), entry.getValue()));
      }
    }
    return children;
  }
}
