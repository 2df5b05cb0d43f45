package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The skip-worktree paths of an index, read against the given HEAD commit.
 */
public final class RefFilter {
  private final @Nullable IdSource commit;
  private final Set<RepoPath> paths;

  RefFilter(@Nullable IdSource commit, @NotNull Set<RepoPath> paths) {
    this.commit = commit;
    this.paths = Collections.unmodifiableSet(paths);
  }

  public @Nullable IdSource getCommit() {
    return commit;
  }

  public @NotNull Set<RepoPath> getPaths() {
    return paths;
  }

  // paths whose skip-worktree state differs between this filter and the current one
  public @NotNull Set<RepoPath> filter(@NotNull RefFilter current) {
    final Set<RepoPath> changed = new HashSet<>(paths);
    changed.addAll(current.paths);
    final Set<RepoPath> both = new HashSet<>(paths);
    both.retainAll(current.paths);
    changed.removeAll(both);
    return changed;
  }

  // index entries that were skipped by this filter, so they may show in the working tree now
  public @NotNull Set<RepoPath> filter(@NotNull IndexEntry[] entries, @NotNull Repository2 repo) {
    final Set<RepoPath> result = new HashSet<>();
    for (IndexEntry entry : entries) {
      if (paths.contains(entry.getPath())) {
        result.add(entry.getPath());
      }
    }
    return result;
  }

  // as a ref filter of the log graph: the refs whose labels are shown, null for all
  private @Nullable Set<RefName> shownRefs;

  RefFilter(@NotNull Set<RefName> shownRefs) {
    this(null, java.util.Collections.emptySet());
    this.shownRefs = Set.copyOf(shownRefs);
  }

  // whether the label's ref is shown
  public boolean accepts(@NotNull RefLabel label, @NotNull ObjectLookup lookup) {
    return shownRefs == null || shownRefs.contains(label.getName());
  }
}
