package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit and the pull request that contains it. */
public final class CommitPullRequest {
  @NotNull private final IdSource commit;
  /**
   * Any object is accepted; its type is never checked here.
   */
  @NotNull private final Object pullRequest;

  public CommitPullRequest(@NotNull IdSource commit, @NotNull Object pullRequest) {
    this.commit = commit;
    this.pullRequest = pullRequest;
  }

  @NotNull
  public Object getPullRequest() {
    return pullRequest;
  }
}
