package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the nodes of a whole-repository graph.
 */
class NodeRegistry implements CommitNodeFactory {
  @Override
  public Branch2 createNode(@NotNull IdSource id, int generation, boolean isFirst, NodeInfo info, @Nullable RefLabel label,
                            boolean isTail, boolean isHead) {
    return new ProcessedNode(id, generation, label, isTail, isHead);
  }

  @Override
  public Branch2 createNodeNamed(@NotNull String key, @NotNull NodeKind type) {
    return new ProcessedNode(null, 0, null, false, false);
  }

  @Override
  public Branch2 copyNode(Branch2 source) {
    return source instanceof CachedNode ? CachedNode.copy((CachedNode)source, false) : MutableNode.copy((MutableNode)source, false);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void relink(Branch2 target, Branch2 source, Map processed) {
    ((MutableNode)source).relink((MutableNode)target, processed);
  }
}
