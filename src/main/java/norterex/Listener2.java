package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Listens to the scan state of one target, registered on its holder; as the source of the
 * branches tree it gives the refs, remotes, stashes and settings of one repository.
 */
public interface Listener2 {
  // one per remote of the repository
  @NotNull java.util.List<BranchInfo> getBranchInfos();

  // commits to show that no branch points to (a detached HEAD)
  @NotNull java.util.List<DetachedCommitItem> getCommits();

  // null without git-flow, or when its categories are switched off
  @Nullable GitFlowConfig getGitFlowConfig();

  @NotNull java.util.List<RefNode> getRefNodes();

  /**
   * Never null, unlike the repository and its configuration.
   */
  @NotNull Entry getRepositoryEntry();

  @Nullable RefFilter getRefFilter();

  @NotNull java.util.List<StashNode> getStashes();

  /**
   * Nullable, so callers check it before use.
   */
  @Nullable Repository2 getRepository();

  @Nullable Config getConfiguration();

  @NotNull GroupLookup getGroupLookup();

  // loads the tags that are not loaded yet; null when all are
  @Nullable Runnable getTagLoader();
}
