package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the hosting server says about a branch's pull request: its open pull request (if any), the user, who can
 * review, and the message to start from (the branch's last commit message).
 */
public final class PullRequestInfo {
  @NotNull private final PullRequestService service;
  @Nullable private final String pendingPullRequest;
  @Nullable private final Reviewer currentUser;
  @NotNull private final List<Reviewer> reviewers;
  @NotNull private final String defaultMessage;

  private PullRequestInfo(@NotNull PullRequestService service, @Nullable String pendingPullRequest, @Nullable Reviewer currentUser,
                          @NotNull List<Reviewer> reviewers, @NotNull String defaultMessage) {
    this.service = service;
    this.pendingPullRequest = pendingPullRequest;
    this.currentUser = currentUser;
    this.reviewers = reviewers;
    this.defaultMessage = defaultMessage;
  }

  // null when the repository is on no hosting account; a failing server request is added to problems
  @Nullable
  public static PullRequestInfo create(@NotNull RefName branch, @Nullable RefName target, @NotNull RepoData repoData, @NotNull HostingProviders providers,
                                       @NotNull List<String> problems, @NotNull Repository2 repository) {
    // No provider for the repository means no hosting account. This null adds nothing to problems.
    final PullRequestService service = providers.createOperations(repoData);
    if (service == null) {
      return null;
    }
    try {
      // All server reads finish before construction, so one failing request gives null rather than
      // partly filled info.
      return new PullRequestInfo(service, service.findOpenPullRequest(branch), service.getCurrentUser(), service.getReviewers(),
        lastMessage(repository, branch));
    }
    catch (GitException e) {
      // The message goes to the caller's list, and the result is still null.
      problems.add(e.getMessage());
      return null;
    }
  }

  private static String lastMessage(@NotNull Repository2 repository, @NotNull RefName branch) {
    // The walk is closed by try-with-resources. A branch that does not resolve gives an empty
    // message instead of failing.
    try (RevWalk walk = new RevWalk(repository.repo)) {
      final ObjectId id = repository.repo.resolve("refs/heads/" + branch.getBranchName());
      return id != null ? walk.parseCommit(id).getFullMessage().trim() : "";
    }
    catch (IOException e) {
      // An unreadable repository or commit also falls back to the empty message.
      return "";
    }
  }

  // tells that the branch already has an open pull request
  @NotNull
  public static OperationResult showExisting(@NotNull String key, @NotNull String title, @NotNull String message, @NotNull String pullRequestUrl) {
    // With a null callback the returned result shows nothing.
    return callback -> {
      if (callback != null) {
        Dialogs.showInfo(key, title, message, pullRequestUrl, false, callback);
      }
    };
  }

  @NotNull
  public PullRequestService getService() {
    return service;
  }

  // the web address of the branch's open pull request, null when there is none
  @Nullable
  public String getPendingPullRequest() {
    return pendingPullRequest;
  }

  @NotNull
  public PullRequestState getState() {
    // Only open and none are told apart, so a closed or merged pull request also reads as
    // noPullRequest.
    return pendingPullRequest == null ? PullRequestState.noPullRequest : PullRequestState.open;
  }

  @Nullable
  public Reviewer getCurrentUser() {
    return currentUser;
  }

  @NotNull
  public List<Reviewer> getReviewers() {
    return reviewers;
  }

  @NotNull
  public String getDefaultMessage() {
    return defaultMessage;
  }
}
