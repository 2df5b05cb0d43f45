package norterex;

import org.jetbrains.annotations.NotNull;

/** The head of a pull request: its branch in the head repository and its commit. */
public final class PullRequestRef {
  private final RefName refName;
  private final IdSource commitId;

  public PullRequestRef(@NotNull RefName refName, @NotNull IdSource commitId) {
    this.refName = refName;
    this.commitId = commitId;
  }

  public @NotNull RefName getRefName() {
    return refName;
  }

  public @NotNull IdSource getCommitId() {
    return commitId;
  }

  // the head side: its repository and its commit are described by this ref
  public @NotNull PullRequestRef getHeadRepo() {
    // Both head accessors return this ref, so they give the same name and commit.
    return this;
  }

  public @NotNull PullRequestRef getHeadCommit() {
    return this;
  }

  // the head commit as the hosting clients anchor it
  public @NotNull CommitAnchor getCommit() {
    // Builds a new anchor on each call, always around the same commit id.
    return new CommitAnchor(commitId);
  }

  /**
   * Returns the same object as getCommitId().
   */
  public @NotNull IdSource getId() {
    return commitId;
  }
}
