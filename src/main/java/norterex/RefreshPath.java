package norterex;

import org.jetbrains.annotations.NotNull;

/** A path to refresh, with the state to refresh it to. */
public interface RefreshPath {
  // forced paths are refreshed even with a file monitor
  boolean isForced();

  @NotNull RepoPath getPath();

  @NotNull NodeState getState();
}
