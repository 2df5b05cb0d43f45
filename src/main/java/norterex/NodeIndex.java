/*
 * Keeps, from a full ref map, only the entries of the commits a graph shows, and answers lookups
 * from that subset.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The refs of the commits a graph shows.
 */
class NodeIndex {
  private final RefMap refs;

  private NodeIndex(RefMap refs) {
    this.refs = refs;
  }

  static NodeIndex of(Set<CommitId> commitIds, RefMap all, ProgressSink progress) {
    final RefMap refs = RefMap.create();
    for (CommitId id : commitIds) {
      // Commits with no entry in all are left out, so refs holds only commits that have refs.
      final Object value = all.get(id);
      if (value != null) {
        refs.put(id, value);
      }
    }
    return new NodeIndex(refs);
  }

  static Set build(GraphCache cache, List<LogGraphNode> nodes, GraphContext context, ProgressSink progress, RefLookup refLookup,
                   NodeIndex index) {
    // A read-only wrapper around the commit ids of the index's refs.
    return Collections.unmodifiableSet(index.refs.commitIds());
  }

  static Object forCommit(CommitId id, RefMap refs, RefMap all, java.util.Map nodes, java.util.Map children, RefName scanRef,
                          GraphContext context, Object unused, CommitStore graph) {
    // Looks only in the subset, not in all.
    return refs.get(id);
  }

  RefMap refs() {
    return refs;
  }
}
