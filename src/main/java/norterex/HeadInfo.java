package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What HEAD points to, with the repository's Git-Flow settings.
 */
public interface HeadInfo {
  // null for a detached HEAD
  @Nullable RefName getCurrentBranch();

  @Nullable GitFlowConfig getGitFlowConfig();
}
