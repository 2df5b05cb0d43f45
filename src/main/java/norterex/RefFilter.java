package norterex;

import java.util.Collections;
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
}
