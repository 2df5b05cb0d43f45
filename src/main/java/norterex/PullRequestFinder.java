/*
 * Returns the first Bitbucket pull request in list order whose commits include the given commit's
 * id, wrapped together with that commit, or null when none matches.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the pull request that contains a commit. */
public final class PullRequestFinder {
  private PullRequestFinder() {
  }

  @Nullable
  public static CommitPullRequest findForCommit(@NotNull IdSource commit, @NotNull List<BitbucketPullRequest> pullRequests) {
    for (BitbucketPullRequest pullRequest : pullRequests) {
      if (pullRequest.getCommits().contains(commit.getId())) {
        return new CommitPullRequest(commit, pullRequest);
      }
    }
    return null;
  }
}
