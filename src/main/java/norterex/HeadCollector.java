package norterex;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Remembers the nodes of the start and HEAD commits of a graph.
 */
class HeadCollector implements GraphSink {
  private final HeadResolver head;
  private final CommitId startId;
  @Nullable private LogGraphNode startNode;
  @Nullable private LogGraphNode headNode;

  HeadCollector(HeadResolver head, CommitId startId) {
    this.head = head;
    this.startId = startId;
  }

  @Override
  public void store(Map commitToBranch) {
    // A node stays null when its commit is not in the map.
    startNode = (LogGraphNode)commitToBranch.get(startId);
    headNode = (LogGraphNode)commitToBranch.get(head.headId());
  }
}
