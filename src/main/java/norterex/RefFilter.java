package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A filter of refs: which ref groups of a list and which ref labels of the log graph are shown; one read from an
 * index (RefFilterBuilder) holds the index's skip-worktree paths.
 */
public interface RefFilter {
  // the groups shown, in the order shown; by default all as they are
  default @NotNull List filter(@NotNull List groups) {
    return groups;
  }

  // whether the label's ref is shown; by default every one
  default boolean accepts(@NotNull RefLabel label, @NotNull ObjectLookup lookup) {
    return true;
  }

  // the skip-worktree paths of the index it was read from, none for a filter of refs
  default @NotNull Set<RepoPath> getPaths() {
    return Set.of();
  }

  // paths whose skip-worktree state differs between this filter and the current one
  default @NotNull Set<RepoPath> filter(@NotNull RefFilter current) {
    // Symmetric difference of the two path sets: this {a, b} and current {b, c} give {a, c}.
    final Set<RepoPath> changed = new HashSet<>(getPaths());
    changed.addAll(current.getPaths());
    final Set<RepoPath> both = new HashSet<>(getPaths());
    both.retainAll(current.getPaths());
    changed.removeAll(both);
    return changed;
  }

  // index entries that were skipped by this filter, so they may show in the working tree now
  default @NotNull Set<RepoPath> filter(@NotNull IndexEntry[] entries, @NotNull Repository2 repo) {
    final Set<RepoPath> result = new HashSet<>();
    for (IndexEntry entry : entries) {
      // Keeps only the entries whose paths this filter skips; for a filter of refs nothing is
      // returned.
      if (getPaths().contains(entry.getPath())) {
        result.add(entry.getPath());
      }
    }
    return result;
  }
}
