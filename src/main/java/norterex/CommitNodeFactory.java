/*
 * Contract for building, copying and relinking log graph nodes, plus a shared function that turns
 * a path-to-status map entry into a CommitNode.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommitNodeFactory {
    /**
     * CommitProcessor passes true for isFirst, tip membership as isTail and equality with the head
     * id as isHead.
     */
    LogGraphNode createNode(@NotNull IdSource id, int generation, boolean isFirst, NodeInfo info, @Nullable RefLabel label, boolean isTail, boolean isHead);

    LogGraphNode createNodeNamed(@NotNull String key, @NotNull NodeKind type);

    LogGraphNode copyNode(LogGraphNode source);

    void relink(LogGraphNode target, LogGraphNode source, Map processed);

    /** Makes the tree node of a working-tree entry (path and status code). */
    java.util.function.Function<Map.Entry<String, String>, CommitNode> INSTANCE = entry -> new CommitNode(entry.getKey(), entry.getValue());
}
