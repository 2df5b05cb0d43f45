package norterex;

/**
 * Receives the nodes of the graph in their final order.
 */
interface NodeSink {
  /**
   * Nodes arrive one at a time in the graph's final order.
   */
  void consume(LogGraphNode node);
}
