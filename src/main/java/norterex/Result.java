package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What one status scan has handled: paths marked done with a state, and paths only seen. */
public final class Result {
  private final NodeStateMap dirs = new NodeStateMap();
  private final Set<RepoPath> files = new HashSet<>();
  private NodeStateMap scanned;

  public void markDone(@NotNull RepoPath path, @NotNull NodeState state) {
    dirs.put(path, state);
  }

  public void markSeen(@NotNull RepoPath path) {
    files.add(path);
  }

  public boolean isDone(@NotNull RepoPath path) {
    // Seen files and done directories both count as handled.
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

  // the files this scan saw
  @NotNull
  public Set<RepoPath> getAdded() {
    return files;
  }

  // the directories this scan found without content to track
  @NotNull
  public Set<RepoPath> getRemoved() {
    final Set<RepoPath> removed = new HashSet<>();
    for (NodeStateEntry entry : dirs.pairSet()) {
      // NONE marks a directory without content to track.
      if (entry.getState() == NodeState.NONE) {
        removed.add(entry.getPath());
      }
    }
    return removed;
  }

  // notes the ranges a finished scan covered; a result without them counts as aborted
  public static void record(@Nullable Result result, @NotNull NodeStateMap ranges, @NotNull Set changedPaths) {
    if (result != null) {
      result.scanned = ranges;
    }
  }

  public boolean isAborted() {
    // Set only by record, so a scan that never finished stays aborted.
    return scanned == null;
  }

  // inside a scanned range (or handled by the scan itself)
  public boolean isScanned(@NotNull RepoPath path) {
    if (isDone(path)) {
      return true;
    }
    // Walks up to the nearest path with a state in the scanned ranges; that path decides.
    for (RepoPath dir = path; dir != null && scanned != null; dir = dir.getParentOrNull()) {
      final NodeState state = scanned.getState(dir);
      if (state != null) {
        // e.g. a/b/c where a is scanned and a/b is NONE: not scanned.
        return state != NodeState.NONE;
      }
    }
    // No ancestor in the ranges, or the scan was aborted: not scanned.
    return false;
  }

  public void setState(@NotNull RepoPath path, @NotNull NodeState state) {
    dirs.put(path, state);
  }
}
