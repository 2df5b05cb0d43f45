package norterex;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the nodes of the refs of a graph and hands them to the graph sink at assembly.
 */
class PathTracker {
  private final CommitId startId;
  private final GraphSink sink;
  private final CommitNodeFactory factory;

  PathTracker(CommitId startId, GraphSink sink, CommitNodeFactory factory) {
    this.startId = startId;
    this.sink = sink;
    this.factory = factory;
  }

  /**
   * Nodes without a commit id are left out. A later node with the same id replaces an earlier one.
   */
  void store(Iterable<LogGraphNode> nodes) {
    final Map<IdSource, LogGraphNode> map = new HashMap<>();
    for (LogGraphNode node : nodes) {
      if (node.commitId() != null) {
        map.put(node.commitId(), node);
      }
    }
    sink.store(map);
  }
}
