/*
 * Implements PullRequestService on top of a PullRequestOperations and a SessionFactory. Creation,
 * the current user, the reviewers and the open pull request search go straight to operations.
 * Approve, close, merge and addComment first open a fresh GitHubSession and look the pull request
 * up by number in it. Failures there are rethrown as GitException, with the number or the action
 * in the message.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The pull requests of a repository on a GitHub account. */
final class GitHubPullRequestService implements PullRequestService {
  @NotNull private final PullRequestOperations operations;
  @NotNull private final SessionFactory sessions;

  GitHubPullRequestService(@NotNull PullRequestOperations operations, @NotNull SessionFactory sessions) {
    this.operations = operations;
    this.sessions = sessions;
  }

  /** Opens an authorized session on the repository. */
  interface SessionFactory {
    @NotNull
    GitHubSession open() throws GitException;
  }

  @Override
  public void createPullRequest(@NotNull RefName target, @NotNull RefName source, @NotNull String title, @Nullable String description,
                                @Nullable Reviewer reviewer, boolean draft) throws GitException {
    // Both refs are turned into local names before they reach operations, and source is passed
    // first.
    operations.createPullRequest(RefName.toLocal(source), RefName.toLocal(target), title, description, reviewer, draft);
  }

  @Nullable
  @Override
  public Reviewer getCurrentUser() throws GitException {
    return operations.fetchPullRequest();
  }

  @NotNull
  @Override
  public List<Reviewer> getReviewers() throws GitException {
    return operations.fetchPullRequests();
  }

  @Nullable
  @Override
  public String findOpenPullRequest(@NotNull RefName branch) throws GitException {
    // The search has no base and uses the local branch as head. The first open PullRequest among
    // the results wins, items of other types are skipped, and null means none is open.
    for (Object node : operations.fetchPage(CompareQuery.ofBaseAndHead(null, RefName.toLocal(branch)))) {
      if (node instanceof PullRequest && ((PullRequest)node).isOpen()) {
        return ((PullRequest)node).getUrl();
      }
    }
    return null;
  }

  @NotNull
  private PullRequest find(@NotNull GitHubSession session, long number) throws GitException {
    try {
      // Every pull request the session's query returns is scanned for the number; an item that is
      // not a PullRequest fails the cast and becomes a GitException here.
      for (Object node : session.queryPullRequests(null, null, null).getItems()) {
        if (((PullRequest)node).getNumber() == number) {
          return (PullRequest)node;
        }
      }
    }
    catch (RuntimeException e) {
      // String.valueOf turns a missing exception message into the text null instead of passing
      // null on.
      throw new GitException("GitHub request failed", String.valueOf(e.getMessage()));
    }
    // This is reached only when no listed pull request has that number.
    throw new GitException("There is no open pull request #" + number + ".");
  }

  @Override
  public void approve(long number) throws GitException {
    // Each call opens a new session, which is used only to find the pull request.
    operations.approve(find(sessions.open(), number));
  }

  @Override
  public void close(long number) throws GitException {
    operations.reject(find(sessions.open(), number));
  }

  @Override
  public void merge(long number, @NotNull MergeMethod method, @Nullable String message) throws GitException {
    final GitHubSession session = sessions.open();
    final PullRequest pullRequest = find(session, number);
    try {
      // find runs outside the try, so its own GitException is not rewrapped with the merge
      // message.
      session.getPullRequestClient().mergePullRequest(pullRequest, message, method);
    }
    catch (java.io.IOException | RuntimeException e) {
      throw new GitException("Pull request #" + number + " could not be merged", String.valueOf(e.getMessage()));
    }
  }

  @Override
  public void addComment(long number, @NotNull String text) throws GitException {
    final GitHubSession session = sessions.open();
    final PullRequest pullRequest = find(session, number);
    try {
      session.getPullRequestClient().addComment(pullRequest, text);
    }
    catch (RuntimeException e) {
      throw new GitException("The comment could not be added", String.valueOf(e.getMessage()));
    }
  }
}
