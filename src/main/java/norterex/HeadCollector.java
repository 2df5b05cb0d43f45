package norterex;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Remembers the nodes of the start and HEAD commits of a graph.
 */
class HeadCollector implements GraphSink {
  private final HeadResolver head;
  private final CommitId startId;
  @Nullable private Branch2 startNode;
  @Nullable private Branch2 headNode;

  HeadCollector(HeadResolver head, CommitId startId) {
    this.head = head;
    this.startId = startId;
  }

  @Override
  public void store(Map commitToBranch) {
    startNode = (Branch2)commitToBranch.get(startId);
    headNode = (Branch2)commitToBranch.get(head.headId());
  }
}
