/*
 * Makes every node of a file-history graph as a MutableNode.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the nodes of a file-history graph.
 */
class PathNodeRegistry extends NodeRegistry {
  @Override
  public LogGraphNode createNode(@NotNull IdSource id, int generation, boolean isFirst, NodeInfo info, @Nullable RefLabel label,
                            boolean isTail, boolean isHead) {
    // isFirst and info are not passed on, so the nodes keep only the id, generation, label, tail
    // flag and head flag.
    return new MutableNode(id, generation, label, isTail, isHead);
  }
}
