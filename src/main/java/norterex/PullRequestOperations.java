package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The pull-request jobs of a repository on its hosting server. */
public interface PullRequestOperations {
  @NotNull
  ProviderSpec getRepo();

  // a refresh request of the repository
  @NotNull
  Request createClient();

  // the user of the account
  @NotNull
  Reviewer fetchPullRequest() throws GitException;

  // the users who can review (the repository's collaborators)
  @NotNull
  List fetchPullRequests() throws GitException;

  @NotNull
  List fetchPage(@NotNull CompareQuery query) throws GitException;

  // the open pull requests involving the user, with the user; null without a user
  @Nullable
  LicenseResult fetchAll() throws GitException;

  /**
   * Takes source before target, the reverse of PullRequestService.createPullRequest. The reviewer
   * may be null.
   */
  @NotNull
  PullRequest createPullRequest(@NotNull RefName sourceRef, @NotNull RefName targetRef, @NotNull String title, @Nullable String description,
                                @Nullable Reviewer reviewer, boolean draft) throws GitException;

  /**
   * Acts on the given pull request as the account's user.
   */
  void approve(@NotNull PullRequest pullRequest) throws GitException;

  void reject(@NotNull PullRequest pullRequest) throws GitException;
}
