package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Node creation and copying for the commit graph; relink uses the map of already processed nodes.
 */
public interface CommitNodeFactory {
    Branch2 createNode(@NotNull IdSource id, int generation, boolean isFirst, NodeInfo info, @Nullable RefLabel label, boolean isTail, boolean isHead);

    Branch2 createNodeNamed(@NotNull String key, @NotNull NodeKind type);

    Branch2 copyNode(Branch2 source);

    void relink(Branch2 target, Branch2 source, Map processed);

    /** Makes the tree node of a working-tree entry (path and status code). */
    java.util.function.Function<Map.Entry<String, String>, CommitNode> INSTANCE = entry -> new CommitNode(entry.getKey(), entry.getValue());
}
