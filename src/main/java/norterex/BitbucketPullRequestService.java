/*
 * Implements the pull request operations for one repository by passing each one to the session's
 * client together with the session's instance. Operations that take a number first fetch the open
 * pull requests through the session and pick the one with that id. As a result, each approve,
 * close, merge or comment makes a list request before the action itself, and a number that is not
 * among the open pull requests fails with a GitException. The current user is built from the
 * stored user name alone.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The pull requests of a repository on a Bitbucket server. */
final class BitbucketPullRequestService implements PullRequestService {
  @NotNull private final BitbucketSession session;
  @NotNull private final String user;

  BitbucketPullRequestService(@NotNull BitbucketSession session, @NotNull String user) {
    this.session = session;
    this.user = user;
  }

  @Override
  public void createPullRequest(@NotNull RefName target, @NotNull RefName source, @NotNull String title, @Nullable String description,
                                @Nullable Reviewer reviewer, boolean draft) throws GitException {
    // The client takes the source branch before the target, which is the reverse of this method's
    // parameter order.
    session.getClient().createPullRequest(session.getInstance(), source.getBranchName(), target.getBranchName(), title, description, reviewer);
  }

  @Nullable
  @Override
  public Reviewer getCurrentUser() {
    // Only the middle part, the user name, is set; the other two parts are null.
    return new Reviewer(null, user, null);
  }

  @NotNull
  @Override
  public List<Reviewer> getReviewers() throws GitException {
    return session.getClient().getReviewers(session.getInstance());
  }

  @Nullable
  @Override
  public String findOpenPullRequest(@NotNull RefName branch) throws GitException {
    // Compares short branch names and returns the web URL of the first open pull request from that
    // branch; returns null when none matches.
    for (BitbucketPullRequest pullRequest : session.fetchPullRequests()) {
      if (pullRequest.getFromBranch().equals(branch.getBranchName())) {
        return session.getClient().getWebUrl(pullRequest);
      }
    }
    return null;
  }

  @NotNull
  private BitbucketPullRequest find(long number) throws GitException {
    for (BitbucketPullRequest pullRequest : session.fetchPullRequests()) {
      if (pullRequest.getId() == number) {
        return pullRequest;
      }
    }
    throw new GitException("There is no open pull request #" + number + ".");
  }

  @Override
  public void approve(long number) throws GitException {
    session.getClient().approve(find(number));
  }

  @Override
  public void close(long number) throws GitException {
    session.getClient().decline(find(number));
  }

  // merge: a merge commit, squash: one commit, rebase: the target fast-forwarded to the source
  @Override
  public void merge(long number, @NotNull MergeMethod method, @Nullable String message) throws GitException {
    // Maps squash to "squash", rebase to "ff-only", and every other method to "no-ff".
    session.getClient().merge(find(number), method == MergeMethod.squash ? "squash" : method == MergeMethod.rebase ? "ff-only" : "no-ff");
  }

  @Override
  public void addComment(long number, @NotNull String text) throws GitException {
    // The comment is passed to the session with a null position.
    session.addComment(text, null, find(number));
  }
}
