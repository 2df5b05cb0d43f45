package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** What one status scan has handled: paths marked done with a state, and paths only seen. */
public final class Result {
  private final NodeStateMap dirs = new NodeStateMap();
  private final Set<RepoPath> files = new HashSet<>();

  public void markDone(@NotNull RepoPath path, @NotNull NodeState state) {
    dirs.put(path, state);
  }

  public void markSeen(@NotNull RepoPath path) {
    files.add(path);
  }

  public boolean isDone(@NotNull RepoPath path) {
    return files.contains(path) || dirs.getState(path) != null;
  }

  @NotNull
  public NodeStateMap getDirs() {
    return dirs;
  }

  @NotNull
  public Set<RepoPath> getFiles() {
    return files;
  }
}
