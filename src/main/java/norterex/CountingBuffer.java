/*
 * A pipeline stage that passes to the sink each node the filter accepts, keeps every rejected node
 * in a pending list, and counts the nodes it passed on; resolve discards the pending nodes.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Holds nodes until the filter decided on them; counts pending and emitted nodes.
 */
class CountingBuffer extends BuildPipeline {
  private final Predicate<LogGraphNode> filter;
  private final List<LogGraphNode> pending = new ArrayList<>();
  private int emitted;

  CountingBuffer(Predicate<LogGraphNode> filter, NodeSink sink) {
    super(sink);
    this.filter = filter;
  }

  @Override
  boolean shouldStop(LogGraphNode node, IdSource[] parents, CancelFlag cancel) {
    if (cancel.isCancelled()) {
      throw new CancelledException();
    }
    if (!filter.test(node)) {
      pending.add(node);
      return false;
    }
    sink.consume(node);
    emitted++;
    return true;
  }

  @Override
  void resolve(boolean targetReached, Function<CommitId, LogGraphNode> nodes) {
    pending.clear();
  }

  @Override
  boolean isComplete() {
    return pending.isEmpty();
  }

  int pending() {
    return pending.size();
  }

  int emitted() {
    return emitted;
  }
}
