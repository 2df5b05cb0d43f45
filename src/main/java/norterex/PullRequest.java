package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A pull request of the repository's hosting provider, from the head ref of a remote. */
public final class PullRequest implements PullRequestNode {
  /**
   * The node id for pull requests read from the server, otherwise the id given for a head ref.
   */
  private final String id;
  private final @Nullable RemoteName remote;
  private final @Nullable PullRequestRef ref;

  private final @NotNull String title;
  private final boolean open;
  private final @Nullable ReviewState reviewState;
  private final @Nullable Branch branch;
  private final @Nullable CheckSummary status;

  // known only from its head ref: an open pull request without title, review or CI state
  public PullRequest(@NotNull String id, @Nullable RemoteName remote, @Nullable PullRequestRef ref) {
    // Defaults: an empty title, open, and no review state, branch or CI status.
    this(id, remote, ref, "", true, null, null, null);
  }

  // branch: the local branch of the pull request's head, if any; status: its CI summary, if known
  public PullRequest(@NotNull String id, @Nullable RemoteName remote, @Nullable PullRequestRef ref, @NotNull String title, boolean open,
                     @Nullable ReviewState reviewState, @Nullable Branch branch, @Nullable CheckSummary status) {
    this.id = id;
    this.remote = remote;
    this.ref = ref;
    this.title = title;
    this.open = open;
    this.reviewState = reviewState;
    this.branch = branch;
    this.status = status;
  }

  // a pull request read from the hosting server (GitHubPullRequestClient); id is its node id
  private @Nullable PullRequestId pullRequestId;
  private @Nullable TargetAnchor target;
  private @Nullable SourceAnchor sourceAnchor;
  private @Nullable java.util.Date updatedAt;
  private @Nullable Reviewer author;
  private @Nullable String body;
  private boolean draft;
  private @Nullable String url;
  private java.util.Set<Reviewer> assignees = java.util.Collections.emptySet();
  private java.util.Set<Reviewer> reviewers = java.util.Collections.emptySet();
  private java.util.Set<ReviewState> reviews = java.util.Collections.emptySet();

  public PullRequest(@NotNull PullRequestId pullRequestId, @NotNull String nodeId, @NotNull TargetAnchor target, @NotNull SourceAnchor source,
                     @NotNull java.util.Date updatedAt, @Nullable Reviewer author, @NotNull String title, @Nullable String body, boolean draft,
                     boolean open, @NotNull String url, @NotNull java.util.Set assignees, @NotNull java.util.Set reviewers, @NotNull java.util.Set reviews) {
    // The head ref is built from the source's ref and commit. Review state is derived from reviews
    // and reviewers before the fields below are set. Remote, branch and status stay null.
    this(nodeId, null, new PullRequestRef(source.getRef(), source.getCommit().getIdSource()), title, open, reviewStateOf(reviews, reviewers), null, null);
    this.pullRequestId = pullRequestId;
    this.target = target;
    this.sourceAnchor = source;
    this.updatedAt = updatedAt;
    this.author = author;
    this.body = body;
    this.draft = draft;
    this.url = url;
    this.assignees = assignees;
    this.reviewers = reviewers;
    this.reviews = reviews;
    // Both anchors are changed in place and take the pull request's number as their sort order.
    target.setSortOrder(pullRequestId.getNumber());
    source.setSortOrder(pullRequestId.getNumber());
  }

  // changes asked for win over a pending review, which wins over an open review request
  private static @Nullable ReviewState reviewStateOf(@NotNull java.util.Set reviews, @NotNull java.util.Set reviewers) {
    // Example: reviews {pending, requestForChanges} give requestForChanges. No reviews but one
    // reviewer gives requested. No reviews and no reviewers give null.
    if (reviews.contains(ReviewState.requestForChanges)) {
      return ReviewState.requestForChanges;
    }
    if (reviews.contains(ReviewState.pending)) {
      return ReviewState.pending;
    }
    return !reviewers.isEmpty() || reviews.contains(ReviewState.requested) ? ReviewState.requested : null;
  }

  public @Nullable PullRequestId getPullRequestId() {
    return pullRequestId;
  }

  // the node id on the hosting server
  public @NotNull String getNodeId() {
    return id;
  }

  public @Nullable TargetAnchor getTarget() {
    return target;
  }

  @Override
  public @Nullable TargetAnchor getBase() {
    return target;
  }

  @Override
  public @Nullable SourceAnchor getHead() {
    return sourceAnchor;
  }

  @Override
  public @NotNull java.util.Date getUpdatedAt() {
    // Pull requests known only from a head ref have no update time and report the epoch (0 ms).
    return updatedAt != null ? updatedAt : new java.util.Date(0);
  }

  @Override
  public @Nullable Reviewer getAuthor() {
    return author;
  }

  public @Nullable String getBody() {
    return body;
  }

  public boolean isDraft() {
    return draft;
  }

  // the pull request's web page
  public @Nullable String getUrl() {
    return url;
  }

  @Override
  public @NotNull java.util.Set<Reviewer> getAssignees() {
    return assignees;
  }

  @Override
  public @NotNull java.util.Set<Reviewer> getReviewers() {
    return reviewers;
  }

  public @NotNull java.util.Set<ReviewState> getReviews() {
    return reviews;
  }

  @Override
  public long getPosition() {
    // The position is the pull request's number.
    return getNumber();
  }

  public @NotNull String getTitle() {
    return title;
  }

  public boolean isOpen() {
    return open;
  }

  public @Nullable ReviewState getReviewState() {
    return reviewState;
  }

  public @Nullable Branch getBranch() {
    return branch;
  }

  public @Nullable CheckSummary getStatus() {
    return status;
  }

  // the state of its CI checks, null when unknown
  public @Nullable CheckState getState() {
    return status != null ? status.getState() : null;
  }

  public @NotNull String getId() {
    return id;
  }

  // the number the hosting provider shows as "#n": the id's trailing digits
  public long getNumber() {
    if (pullRequestId != null) {
      return pullRequestId.getNumber();
    }
    // "pr-123" gives "123". Without trailing digits the regex leaves the id unchanged, which then
    // parses only if it is all digits, else the result is 0. More than 19 digits make parseLong
    // throw NumberFormatException.
    final String digits = id.replaceAll("^.*?(\\d+)$", "$1");
    return digits.matches("\\d+") ? Long.parseLong(digits) : 0;
  }

  // the remote of the head repository, null when it is none of the repository's remotes
  public @Nullable RemoteName getRemote() {
    // A remote given to the constructor wins over one set later through setRemote.
    return remote != null ? remote : headRemote;
  }

  // for a pull request read from the hosting server: the repository's remote its head repository is
  private @Nullable RemoteName headRemote;

  void setRemote(@Nullable RemoteName remote) {
    // Takes effect only when no remote was given to the constructor.
    this.headRemote = remote;
  }

  // null when the head is not known
  public @Nullable PullRequestRef getRef() {
    return ref;
  }

  /**
   * getRef, getHeadRef and getSource all return the same ref.
   */
  public @Nullable PullRequestRef getHeadRef() {
    return ref;
  }

  public @Nullable PullRequestRef getSource() {
    return ref;
  }
}
