package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The base side of a pull request, the branch it is merged into. */
public final class TargetAnchor extends ReviewThread {
  /**
   * The thread is built from the repository, location, target ref and commit.
   */
  public TargetAnchor(@NotNull RepositoryId repository, @Nullable RepoLocation location, @NotNull RefName ref, @NotNull RefName opposite, @NotNull CommitAnchor commit) {
    super(repository, location, ref, commit);
  }
}
