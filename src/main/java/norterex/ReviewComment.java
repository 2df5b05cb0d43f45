package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A comment of a review on a line of a pull request's diff; reviewId is set while its review is pending. */
public final class ReviewComment extends Comment {
  @NotNull private final ReviewPosition position;
  /**
   * Null once the review is no longer pending.
   */
  @Nullable private final String reviewId;

  public ReviewComment(@NotNull RepositoryId repository, @NotNull String nodeId, long databaseId, @NotNull IdSource commit, @NotNull Date updatedAt,
                       @NotNull Reviewer author, @NotNull ReviewPosition position, @NotNull String body, @Nullable String reviewId, @NotNull PullRequest pullRequest) {
    super(repository, nodeId, databaseId, commit, updatedAt, author, body, pullRequest);
    this.position = position;
    this.reviewId = reviewId;
  }

  @NotNull
  public ReviewPosition getPosition() {
    return position;
  }

  @Nullable
  public String getReviewId() {
    return reviewId;
  }

  /**
   * Pending exactly when a review id is present.
   */
  public boolean isPending() {
    return reviewId != null;
  }
}
