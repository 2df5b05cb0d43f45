package norterex;

/**
 * Passes every node straight on; nothing is ever pending.
 */
class DirectBuffer extends BuildPipeline {
  DirectBuffer(NodeSink sink) {
    super(sink);
  }

  @Override
  boolean shouldStop(LogGraphNode node, IdSource[] parents, CancelFlag cancel) {
    sink.consume(node);
    // Returns true for every node, after the sink has received it.
    return true;
  }

  @Override
  boolean isComplete() {
    return true;
  }
}
