package norterex;

import java.util.function.Function;

/**
 * Takes the nodes of a walk in order and passes the ones to show on to a node sink.
 */
abstract class BuildPipeline {
  protected final NodeSink sink;

  protected BuildPipeline(NodeSink sink) {
    this.sink = sink;
  }

  // takes the node of a walk; true when it was passed on
  abstract boolean shouldStop(LogGraphNode node, IdSource[] parents, CancelFlag cancel);

  /**
   * A CommitId[] is passed where IdSource[] is expected, so storing another IdSource type into it
   * throws ArrayStoreException; the result of shouldStop is dropped.
   */
  void push(LogGraphNode node, CommitId[] parents, CancelFlag cancel) {
    shouldStop(node, parents, cancel);
  }

  // creates the nodes the pipeline still waits for
  void resolve(boolean targetReached, Function<CommitId, LogGraphNode> nodes) {
  }

  abstract boolean isComplete();

  boolean get() {
    return isComplete();
  }
}
