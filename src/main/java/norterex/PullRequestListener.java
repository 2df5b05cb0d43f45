package norterex;

import org.jetbrains.annotations.NotNull;

/** Attached to the graph node of a pull request's head commit. */
public final class PullRequestListener {
  /**
   * Set once at construction and never replaced.
   */
  private final PullRequest pullRequest;

  public PullRequestListener(@NotNull PullRequest pullRequest) {
    this.pullRequest = pullRequest;
  }

  public @NotNull PullRequest getPullRequest() {
    return pullRequest;
  }
}
