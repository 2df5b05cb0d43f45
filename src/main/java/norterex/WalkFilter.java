package norterex;

import org.jetbrains.annotations.NotNull;

/** Which directories of the working-tree model a filtered walk visits. */
public interface WalkFilter {
  /**
   * False skips this directory's node and changes; walkFiltered checks every subdirectory on its
   * own.
   */
  boolean accept(@NotNull RepoPath dir, @NotNull WalkerNode node);
}
