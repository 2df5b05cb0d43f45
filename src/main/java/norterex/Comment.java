/*
 * Holds the values common to every pull-request comment. The protected constructor sets each final
 * field exactly once, and the getters hand the values back without changing them.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** A comment of a pull request on the hosting server. */
public abstract class Comment {
  @NotNull private final RepositoryId repository;
  @NotNull private final String nodeId;
  private final long databaseId;
  @NotNull private final IdSource commit;
  @NotNull private final Date updatedAt;
  @NotNull private final Reviewer author;
  @NotNull private final String body;
  @NotNull private final PullRequest pullRequest;

  protected Comment(@NotNull RepositoryId repository, @NotNull String nodeId, long databaseId, @NotNull IdSource commit, @NotNull Date updatedAt,
                    @NotNull Reviewer author, @NotNull String body, @NotNull PullRequest pullRequest) {
    this.repository = repository;
    this.nodeId = nodeId;
    this.databaseId = databaseId;
    this.commit = commit;
    this.updatedAt = updatedAt;
    this.author = author;
    this.body = body;
    this.pullRequest = pullRequest;
  }

  @NotNull
  public String getNodeId() {
    return nodeId;
  }

  /**
   * This is the numeric databaseId; getNodeId returns the separate string nodeId, so the two must
   * not be confused when looking a comment up.
   */
  public long getId() {
    return databaseId;
  }

  @NotNull
  public RepositoryId getRepository() {
    return repository;
  }

  // the commit the comment is shown at (the pull request's head)
  @NotNull
  public IdSource getCommit() {
    return commit;
  }

  @NotNull
  public Date getDate() {
    // Returns the value passed as updatedAt, so the date shown is that moment and not necessarily
    // when the comment was first written.
    return updatedAt;
  }

  @NotNull
  public Reviewer getAuthor() {
    return author;
  }

  @NotNull
  public String getText() {
    return body;
  }

  @NotNull
  public PullRequest getPullRequest() {
    return pullRequest;
  }
}
