/*
 * Paths are collected into a sorted set. build wraps that set in a RefFilter that overrides only
 * getPaths.
 */
package norterex;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the skip-worktree paths of an index.
 */
final class RefFilterBuilder {
  private final @Nullable IdSource commit;
  private final Set<RepoPath> paths = new TreeSet<>();

  RefFilterBuilder(@Nullable IdSource commit) {
    this.commit = commit;
  }

  void add(@NotNull RepoPath path) {
    paths.add(path);
  }

  @NotNull RefFilter build() {
    // This is an unmodifiable view, not a copy, so paths added after build still show in the built
    // filter.
    final Set<RepoPath> built = Collections.unmodifiableSet(paths);
    return new RefFilter() {
      @Override
      public @NotNull Set<RepoPath> getPaths() {
        return built;
      }
    };
  }
}
