/*
 * Answers path questions against a list of directory ranges, each a path with a node state. Most
 * answers come from findRange, which picks the deepest range at or above a path. When ignoreCase
 * is set, paths are compared by their lowercased strings.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The directory subtrees a scan covers, each with its requested state.
 */
public final class ScanRanges {
  private final List<NodeStateEntry> ranges;
  private final boolean ignoreCase;

  public ScanRanges(@NotNull List<NodeStateEntry> ranges, boolean ignoreCase) {
    // Copied, so later changes to the caller's list do not alter these ranges.
    this.ranges = new ArrayList<>(ranges);
    this.ignoreCase = ignoreCase;
  }

  public boolean containsAll(@NotNull ScanRanges other) {
    for (NodeStateEntry range : other.ranges) {
      // Only each other range's own path has to fall inside some range here, so the states are not
      // compared.
      if (findRange(range.getPath()) == null) {
        return false;
      }
    }
    return true;
  }

  // a file (or directory) lies inside a range that is scanned
  public boolean includes(@NotNull RepoPath path, boolean file) {
    // A file is judged by its parent directory; a range at NONE state counts as not scanned even
    // though it matches.
    final NodeStateEntry range = findRange(file ? path.getParent() : path);
    return range != null && range.getState() != NodeState.NONE;
  }

  // the state of the nearest range at or above the path
  public @Nullable NodeState getStateFor(@NotNull RepoPath path, boolean exact) {
    if (exact) {
      for (NodeStateEntry range : ranges) {
        // With exact set, only a range on exactly this path counts, so a range on an ancestor
        // gives null.
        if (same(range.getPath(), path)) {
          return range.getState();
        }
      }
      return null;
    }
    final NodeStateEntry range = findRange(path);
    return range != null ? range.getState() : null;
  }

  // inside a range, or on the way down to one
  public boolean covers(@NotNull RepoPath path) {
    for (NodeStateEntry range : ranges) {
      // Testing both directions also accepts ancestors of a range, e.g. with a range "a/b" the
      // path "a" is covered, as it must be walked to reach "a/b".
      if (isAncestorOrSelf(range.getPath(), path) || isAncestorOrSelf(path, range.getPath())) {
        return true;
      }
    }
    return false;
  }

  private @Nullable NodeStateEntry findRange(@NotNull RepoPath path) {
    NodeStateEntry best = null;
    for (NodeStateEntry range : ranges) {
      // The longest path string wins, e.g. with ranges "a" and "a/b" the path "a/b/c" gets "a/b";
      // on equal length the earlier range stays.
      if (isAncestorOrSelf(range.getPath(), path)
          && (best == null || range.getPath().getPathString().length() > best.getPath().getPathString().length())) {
        best = range;
      }
    }
    return best;
  }

  private boolean same(RepoPath a, RepoPath b) {
    return ignoreCase ? a.getPathString().equalsIgnoreCase(b.getPathString()) : a.equals(b);
  }

  private boolean isAncestorOrSelf(RepoPath ancestor, RepoPath path) {
    if (!ignoreCase) {
      return ancestor.isAncestorOrSelf(path);
    }
    // Both sides are lowercased and parsed again, so "Src/Main" lies under a range "src".
    return RepoPath.parse(ancestor.getPathString().toLowerCase()).isAncestorOrSelf(RepoPath.parse(path.getPathString().toLowerCase()));
  }

  @Override
  public String toString() {
    return ranges.toString();
  }
}
