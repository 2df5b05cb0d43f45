/*
 * Holds the nodes that one IndexTree.query matched for a path and answers lookups over them.
 * IndexTree.query calls reset, then addNode once per match, then sort, and the lookups read the
 * state sort leaves. With a single match only firstNode is set, and lookups go through its
 * children. With several matches, every match goes into extraNodes, and sort turns them into
 * sortedNodes in path order for the lookups to scan. getResults caches its array until the next
 * reset.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IndexQuery {
  private static final IndexNode[] EMPTY_NODES = new IndexNode[0];
  private RepoPath path;
  private @Nullable IndexNode firstNode;
  /**
   * Created on the second addNode and seeded with the earlier firstNode; the set drops a node that
   * is added twice.
   */
  private @Nullable Set extraNodes;
  private @Nullable List sortedNodes;
  private @Nullable IndexEntry[] cachedResults;
  
  public @NotNull RepoPath getPath() {
    RepoPath queryPath = this.path;
    return queryPath;
  }

  public @Nullable IndexEntry getFirst(boolean preferTracked) {
    if (this.firstNode == null) {
      return null;
    } else {
      // With preferTracked false, a first node that has neither an index hash nor a stat hash
      // counts as no match.
      return !preferTracked && this.firstNode.getIndexHash() == null && this.firstNode.getStatHash() == null ? null : this.firstNode;
    }
  }

  public @Nullable IndexEntry findSingle(String name, boolean conflicts) {
    if (this.firstNode == null) {
      return null;
    } else if (this.sortedNodes == null) {
      IndexNode child = this.firstNode.getChild(name, conflicts, true);
      return child != null && child.getEntry() != null ? child : null;
    } else {
      // When several nodes matched, the name must resolve to exactly one child across all of them;
      // otherwise the result is null.
      List list = this.findAll(name, conflicts);
      if (list.size() != 1) {
        return null;
      } else {
        IndexEntry entry = (IndexEntry)list.get(0);
        return entry != null && entry.getEntry() != null ? entry : null;
      }
    }
  }

  public @NotNull List findAll(String name, boolean conflicts) {
    if (this.firstNode == null) {
      List list = Collections.emptyList();
      return list;
    } else {
      List list;
      if (this.sortedNodes == null) {
        // This returns the shared immutable empty list, but a new mutable list when there are
        // matches.
        if (this.firstNode.getChildren(name, conflicts).isEmpty()) {
          list = Collections.emptyList();
          return list;
        } else {
          List matches = new ArrayList();
          Iterator childIterator = this.firstNode.getChildren(name, conflicts).iterator();

          while(childIterator.hasNext()) {
            IndexNode child = (IndexNode)childIterator.next();
            if (child.getEntry() != null) {
              matches.add(child);
            }
          }

          return matches;
        }
      } else {
        // Children are gathered node by node in sortedNodes order, skipping any whose getEntry is
        // null.
        list = new ArrayList();
        Iterator nodeIterator = this.sortedNodes.iterator();

        while(nodeIterator.hasNext()) {
          IndexNode node = (IndexNode)nodeIterator.next();
          Iterator childIterator = node.getChildren(name, conflicts).iterator();

          while(childIterator.hasNext()) {
            IndexNode child = (IndexNode)childIterator.next();
            if (child.getEntry() != null) {
              list.add(child);
            }
          }
        }

        return list;
      }
    }
  }

  public @Nullable List getSortedNodes() {
    return this.sortedNodes != null ? new ArrayList(this.sortedNodes) : null;
  }

  public void addNode(IndexNode firstNode, boolean copyOfFirst) {
    if (this.firstNode == null) {
      this.firstNode = firstNode;
    } else {
      if (this.extraNodes == null) {
        this.extraNodes = new HashSet();
        this.extraNodes.add(this.firstNode);
      }

      this.extraNodes.add(firstNode);
      // copyOfFirst moves firstNode to the new node; either way both nodes stay in extraNodes.
      if (copyOfFirst) {
          this.firstNode = firstNode;
      }
    }

  }

  public IndexEntry[] getResults() {
    if (this.cachedResults == null) {
      if (this.firstNode != null && this.sortedNodes == null) {
        // On a single match, the cached result is what the first node's getEntries returns.
        this.cachedResults = this.firstNode.getEntries();
      } else if (this.sortedNodes != null) {
        List results = new ArrayList();
        Iterator nodeIterator = this.sortedNodes.iterator();

        while(nodeIterator.hasNext()) {
          IndexNode node = (IndexNode)nodeIterator.next();
          results.addAll(Arrays.asList(node.getEntries()));
        }

        cachedResults = (IndexEntry[])((List)Preconditions.checkNotNull(results)).toArray(new IndexEntry[results.size()]);
      } else {
        // No match at all yields the shared empty array.
        this.cachedResults = EMPTY_NODES;
      }
    }

    return this.cachedResults;
  }

  void reset(@NotNull RepoPath path) {
    this.path = path;
    this.firstNode = null;
    this.extraNodes = null;
    this.sortedNodes = null;
    this.cachedResults = null;
  }

  void sort() {
    if (this.extraNodes != null) {
      // sortedNodes stays null when at most one node matched, and that null is what sends the
      // lookups down the single-node path.
      this.sortedNodes = SortUtil.toSortedList(this.extraNodes, (Comparator<IndexNode>)((first, second) -> {
        return NodeUtils.PATH_ORDER.compare(first.getPath(), second.getPath());
      }));
    }

  }
}
