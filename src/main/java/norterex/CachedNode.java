/*
 * A MutableNode built from a commit id, level, label and the tracked and head flags.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A node whose commit details come from the commit cache.
 */
public class CachedNode extends MutableNode {
  public CachedNode(@Nullable IdSource commitId, int level, @Nullable RefLabel label, boolean tracked, boolean head) {
    super(commitId, level, label, tracked, head);
  }

  /**
   * Copies the five constructor values, then fill takes the rest from the source node, with
   * isParent passed on.
   */
  public static CachedNode copy(CachedNode node, boolean isParent) {
    final CachedNode copy = new CachedNode(node.commitId(), node.level(), node.getLabel(), node.isTracked(), node.isHead());
    copy.fill(node, isParent);
    return copy;
  }
}
