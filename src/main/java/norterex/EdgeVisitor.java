package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gets the commits of a walk one by one; false ends the walk.
 */
interface EdgeVisitor {
  /**
   * Return false to end the walk early; either exception ends it as well.
   */
  boolean process(@NotNull GraphEdge edge, @NotNull EdgeContext edgeContext) throws CancelledException, ProcessingException;
}
