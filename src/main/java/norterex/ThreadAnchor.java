package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One side of a pull request: repository, where it is cloned from, branch and commit. */
public class ThreadAnchor {
  @NotNull private final RepositoryId repository;
  /**
   * The only side value that may be null.
   */
  @Nullable private final RepoLocation location;
  @NotNull private final RefName ref;
  @NotNull private final CommitAnchor commit;
  /**
   * Stays 0 until setSortOrder is called, and only code in this package can call it.
   */
  private long sortOrder;

  protected ThreadAnchor(@NotNull RepositoryId repository, @Nullable RepoLocation location, @NotNull RefName ref, @NotNull CommitAnchor commit) {
    this.repository = repository;
    this.location = location;
    this.ref = ref;
    this.commit = commit;
  }

  @NotNull
  public RepositoryId getRepository() {
    return repository;
  }

  /**
   * Returns the same object as getRepository.
   */
  @NotNull
  public RepositoryId getRepositoryId() {
    return repository;
  }

  @Nullable
  public RepoLocation getLocation() {
    return location;
  }

  @NotNull
  public RefName getRef() {
    return ref;
  }

  @NotNull
  public CommitAnchor getCommit() {
    return commit;
  }

  // the pull request's number: lists of pull requests are ordered by it
  public long getSortOrder() {
    return sortOrder;
  }

  void setSortOrder(long sortOrder) {
    this.sortOrder = sortOrder;
  }
}
