package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The head side of a pull request, the branch that is merged. */
public final class SourceAnchor extends ReviewThread {
  public SourceAnchor(@NotNull RepositoryId repository, @Nullable RepoLocation location, @NotNull RefName ref, @NotNull RefName opposite, @NotNull CommitAnchor commit) {
    // Location may be null; repository, ref and commit go to the parent.
    super(repository, location, ref, commit);
  }
}
