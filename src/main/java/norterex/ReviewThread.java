package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An anchor the review thread factory builds for a side of a pull request. */
public abstract class ReviewThread extends ThreadAnchor {
  /**
   * Only subclasses build anchors. Location may be null; the other parts may not.
   */
  protected ReviewThread(@NotNull RepositoryId repository, @Nullable RepoLocation location, @NotNull RefName ref, @NotNull CommitAnchor commit) {
    super(repository, location, ref, commit);
  }
}
