/*
 * Creates ProcessedNode instances for commit and named nodes, and copies or relinks existing nodes
 * by their concrete type.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the nodes of a whole-repository graph.
 */
class NodeRegistry implements CommitNodeFactory {
  @Override
  public LogGraphNode createNode(@NotNull IdSource id, int generation, boolean isFirst, NodeInfo info, @Nullable RefLabel label,
                            boolean isTail, boolean isHead) {
    return new ProcessedNode(id, generation, label, isTail, isHead);
  }

  @Override
  public LogGraphNode createNodeNamed(@NotNull String key, @NotNull NodeKind type) {
    // Key and type don't reach the node: it gets no id, generation 0, no label and both flags
    // false.
    return new ProcessedNode(null, 0, null, false, false);
  }

  @Override
  public LogGraphNode copyNode(LogGraphNode source) {
    // Anything that is not a CachedNode must be a MutableNode, or the cast throws
    // ClassCastException.
    return source instanceof CachedNode ? CachedNode.copy((CachedNode)source, false) : MutableNode.copy((MutableNode)source, false);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void relink(LogGraphNode target, LogGraphNode source, Map processed) {
    ((MutableNode)source).relink((MutableNode)target, processed);
  }
}
