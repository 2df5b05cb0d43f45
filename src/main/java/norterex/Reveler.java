package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows a commit that is not in the current graph, e.g. by widening the graph to it. */
interface Reveler {
  /**
   * Called when the commit is missing from the current graph.
   */
  void reveal(@NotNull RevealRequest request);
}
