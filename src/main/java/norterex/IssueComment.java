/*
 * Represents one comment in a pull request's conversation; it adds nothing of its own and passes
 * every field straight to the Comment constructor.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** A comment in the conversation of a pull request. */
public final class IssueComment extends Comment {
  public IssueComment(@NotNull RepositoryId repository, @NotNull String nodeId, long databaseId, @NotNull IdSource commit, @NotNull Date updatedAt,
                      @NotNull Reviewer author, @NotNull String body, @NotNull PullRequest pullRequest) {
    super(repository, nodeId, databaseId, commit, updatedAt, author, body, pullRequest);
  }
}
