package norterex;

import java.util.Map;

/**
 * Receives the map of ref id to node once the nodes of a graph are known.
 */
interface GraphSink {
  /**
   * The map is raw, so its key and value types are not checked here.
   */
  void store(Map commitToBranch);
}
