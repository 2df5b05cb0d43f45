package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the filter of the refs whose labels the log graph shows. */
interface RefFilterSource {
  /**
   * Never null; the filter decides which refs get labels in the graph.
   */
  @NotNull
  RefFilter getRefFilter();
}
