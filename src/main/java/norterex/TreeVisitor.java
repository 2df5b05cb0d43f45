package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Callback of Tree.walk.
 */
public interface TreeVisitor {
  // called for a subtree; true descends into it
  boolean accept(@NotNull Tree objectId, @NotNull RepoPath path);

  // called for every non-tree entry
  void visit(@NotNull Tree objectId, @NotNull RepoPath path, @NotNull FileMode mode);
}
