/*
 * A tree of IndexNodes keyed by repository path. It is filled through addNode and findNode while
 * unfrozen, then frozen and read through query and visit. The nodes list works as a stack of the
 * last path walked from the root, so consecutive calls for nearby paths start from their closest
 * cached ancestor rather than the root. query splits a path into segments and collects every
 * matching node into an IndexQuery. visit walks depth-first, parent before children.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IndexTree {
  /**
   * When false, addNode skips its two parent-path checks.
   */
  static final boolean ASSERTIONS = Settings2.getBoolean("core.status.assertions", Debug.isEnabled());
  private final List nodes = new ArrayList();
  private final IndexNode root;
  private final PathSplitter pathParts = RepoPath.createSplitter();
  private boolean frozen;
  private int nodeCount;

  public IndexTree() {
    // The root gets id 0, ids follow creation order, and the root sits at the bottom of the node
    // stack.
    this.root = new IndexNode(this.nodeCount++, RepoPath.ROOT, "", null);
    this.nodes.add(this.root);
  }

  public void query(@NotNull RepoPath path, boolean includeChildren, IndexQuery query) {
    Preconditions.checkState(this.frozen);
    query.reset(path);
    // The empty path matches the root itself, marked as the first node.
    if (path.isEmpty()) {
      query.addNode(this.root, true);
    } else {
      this.pathParts.split(path);
      this.collect(this.pathParts, includeChildren, 0, this.root, query, true);
    }

    query.sort();
  }

  public void visit(IndexNodeVisitor visitor, boolean processTracked) {
    Preconditions.checkState(this.frozen);
    this.visitNode(this.root, null, visitor, processTracked);
  }

  public int getNodeCount() {
    Preconditions.checkState(this.frozen);
    return this.nodeCount;
  }

  @Nullable IndexNode findNode(@NotNull RepoPath path) {
    IndexNode node = this.findClosest(path);
    if (path.equals(node.getPath())) {
      return node;
    } else {
      RepoPath remaining = path.relativeTo(node.getPath());

      // Descends one segment at a time from the closest cached node, pushing each step. An absent
      // child ends the walk with null and leaves the partial walk on the stack.
      while (!remaining.isEmpty()) {
        RepoPath segment = Preconditions.checkNotNull(remaining.getFirstSegment());
        IndexNode child = node.getChild(segment.getName(), false, false);
        if (child == null) {
          return null;
        }

        node = child;
        remaining = remaining.relativeTo(segment);
        this.nodes.add(child);
      }

      return node;
    }
  }

  @NotNull IndexNode addNode(@NotNull RepoPath path, @NotNull RepoPath parentPath, @NotNull String s) {
    Preconditions.checkState(!this.frozen);
    Preconditions.checkState(!ASSERTIONS || parentPath.isAncestorOf(path));
    Preconditions.checkState(!ASSERTIONS || parentPath.append(s).equals(path));
    IndexNode node = this.findClosest(path);
    IndexNode child;
    // In the common case the closest cached node is the parent, so at most one child is created.
    // Example: with the stack root, a, a/b and the path a/c, a/b is popped, a is found, c is
    // created or reused and then pushed.
    if (parentPath.equals(node.getPath())) {
      child = node.getChild(s, false, false);
      if (child == null) {
        child = new IndexNode(this.nodeCount++, path, s, node);
        node.addChild(child);
      }

      this.nodes.add(child);
      return child;
    } else {
      // Otherwise each missing intermediate node is created under its parent, named by its
      // segment, and pushed.
      RepoPath remaining = path.relativeTo(node.getPath());

      while (!remaining.isEmpty()) {
        RepoPath segment = Preconditions.checkNotNull(remaining.getFirstSegment());
        s = segment.getName();
        child = node.getChild(s, false, false);
        if (child == null) {
          child = new IndexNode(this.nodeCount++, node.getPath().child(s), s, node);
          node.addChild(child);
        }

        node = child;
        remaining = remaining.relativeTo(segment);
        this.nodes.add(child);
      }

      return node;
    }
  }

  void freeze(boolean updatePaths) {
    Preconditions.checkState(!this.frozen);
    this.frozen = true;
    this.root.freeze(updatePaths);
  }

  // drops cached nodes from the end until one contains the path
  private @NotNull IndexNode findClosest(@NotNull RepoPath path) {
    for (int i = this.nodes.size() - 1; i >= 0; --i) {
      IndexNode node = (IndexNode) this.nodes.get(i);
      if (node.getPath().isAncestorOrSelf(path)) {
        return node;
      }

      this.nodes.remove(i);
    }

    // Reached only when every stacked node, the root included, fails to contain the path.
    throw new UncheckedException();
  }

  private void collect(@NotNull PathSplitter pathSplitter, boolean includeChildren, int index, IndexNode node, IndexQuery query, boolean copyOfFirst) {
    if (index == pathSplitter.size()) {
      query.addNode(node, copyOfFirst);
    } else {
      String s = pathSplitter.get(index);
      IndexNode exactChild = node.getChild(s, false, false);
      // The exact lookup and the looser one must agree when both find a child. A child found only
      // by the looser lookup still descends but loses copyOfFirst.
      IndexNode matchedChild = node.getChild(s, includeChildren, true);
      if (matchedChild != null) {
        if (exactChild != null) {
          Preconditions.checkState(exactChild == matchedChild);
          this.collect(pathSplitter, includeChildren, index + 1, exactChild, query, copyOfFirst);
        } else {
          this.collect(pathSplitter, includeChildren, index + 1, matchedChild, query, false);
        }
      } else {
        // With no single match, every child from getChildren is followed, and only the exact one
        // keeps copyOfFirst. So firstNode ends as the node reached by exact names whenever one
        // exists.
        Iterator childIterator = node.getChildren(s, includeChildren).iterator();

        while (childIterator.hasNext()) {
          IndexNode child = (IndexNode) childIterator.next();
          this.collect(pathSplitter, includeChildren, 1 + index, child, query, copyOfFirst && child == exactChild);
        }
      }

    }
  }

  private void visitNode(IndexNode node, @Nullable IndexNode parent, IndexNodeVisitor visitor, boolean processTracked) {
    visitor.process(node, parent);
    for (IndexNode child : node.getEntries()) {
      // Tracked children and their whole subtrees are skipped unless processTracked is set; the
      // root is always processed.
      if (processTracked || !child.isTracked()) {
        this.visitNode(child, node, visitor, processTracked);
      }
    }

  }

  // the top-level entries
  public @NotNull IndexEntry[] getEntries() {
    return this.root.getChildren();
  }

  public void collect(@NotNull RepoPath path, boolean includeChildren, IndexQuery query) {
    this.query(path, includeChildren, query);
  }
}
