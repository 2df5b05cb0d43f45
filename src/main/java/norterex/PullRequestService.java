package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The pull requests of a repository on its hosting server. */
public interface PullRequestService {
  // creates the pull request of source into target (a draft when draft), asking reviewer for a review
  void createPullRequest(@NotNull RefName target, @NotNull RefName source, @NotNull String title, @Nullable String description, @Nullable Reviewer reviewer,
                         boolean draft) throws GitException;

  /**
   * May be null. PullRequestInfo keeps a null user as it is.
   */
  @Nullable
  Reviewer getCurrentUser() throws GitException;

  // who can review
  @NotNull
  List<Reviewer> getReviewers() throws GitException;

  // the web address of the open pull request of the branch, null when it has none
  @Nullable
  String findOpenPullRequest(@NotNull RefName branch) throws GitException;

  // the user approves the open pull request of the number
  void approve(long number) throws GitException;

  // rejects (closes, declines) the open pull request
  void close(long number) throws GitException;

  // merges the open pull request on the server; message: the merge commit's message, null for the server's
  void merge(long number, @NotNull MergeMethod method, @Nullable String message) throws GitException;

  /**
   * Adds the text as a new comment on the pull request with that number.
   */
  void addComment(long number, @NotNull String text) throws GitException;
}
