/*
 * Orders NodeStateEntry objects exactly as the supplied path comparator orders their paths, with
 * no tie-break of its own.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders state entries by their paths.
 */
class EntryComparator implements Comparator<NodeStateEntry> {
  private final Comparator<RepoPath> pathOrder;

  EntryComparator(Comparator<RepoPath> pathOrder) {
    this.pathOrder = pathOrder;
  }

  @Override
  public int compare(NodeStateEntry first, NodeStateEntry second) {
    return pathOrder.compare(first.getPath(), second.getPath());
  }
}
