package norterex;

/** A hosted repository a view state belongs to. */
public final class RepositoryInfo implements aQr {
  // the local repository, for the info of an opened repository; null otherwise
  private @org.jetbrains.annotations.Nullable Repository2 local;

  // the hosted repository: id, node id, owner login, clone URL, the repository it was forked from, default branch
  private @org.jetbrains.annotations.Nullable RepositoryId repositoryId;
  private @org.jetbrains.annotations.Nullable String nodeId;
  private @org.jetbrains.annotations.Nullable String ownerLogin;
  private @org.jetbrains.annotations.Nullable CloneUrl cloneUrl;
  private @org.jetbrains.annotations.Nullable RepositoryId parentId;
  private @org.jetbrains.annotations.Nullable RefName defaultBranch;

  /**
   * Used only by of; every hosted field stays null.
   */
  private RepositoryInfo() {
  }

  /**
   * This constructor leaves local null, so getLocal returns null for a hosted info.
   */
  public RepositoryInfo(@org.jetbrains.annotations.NotNull RepositoryId repositoryId, @org.jetbrains.annotations.NotNull String nodeId,
                        @org.jetbrains.annotations.NotNull String ownerLogin, @org.jetbrains.annotations.NotNull CloneUrl cloneUrl,
                        @org.jetbrains.annotations.Nullable RepositoryId parentId, @org.jetbrains.annotations.Nullable RefName defaultBranch) {
    this.repositoryId = repositoryId;
    this.nodeId = nodeId;
    this.ownerLogin = ownerLogin;
    this.cloneUrl = cloneUrl;
    this.parentId = parentId;
    this.defaultBranch = defaultBranch;
  }

  public @org.jetbrains.annotations.Nullable RepositoryId getRepositoryId() {
    return repositoryId;
  }

  public @org.jetbrains.annotations.Nullable String getNodeId() {
    return nodeId;
  }

  // owner/name of a hosted repository
  public @org.jetbrains.annotations.NotNull String getName() {
    // With no id, falls back to the local repository's string form, then to "" when neither is
    // set. Example: id with owner "a" and name "b" gives "a/b".
    return repositoryId != null ? repositoryId.toString() : local != null ? String.valueOf(local) : "";
  }

  public @org.jetbrains.annotations.Nullable CloneUrl getCloneUrl() {
    return cloneUrl;
  }

  // null when the repository is no fork
  public @org.jetbrains.annotations.Nullable RepositoryId getParentId() {
    return parentId;
  }

  public @org.jetbrains.annotations.Nullable RefName getDefaultBranch() {
    return defaultBranch;
  }

  // the info of an opened local repository
  public static @org.jetbrains.annotations.NotNull RepositoryInfo of(@org.jetbrains.annotations.NotNull Repository2 repository) {
    // Only local is set; getRepositoryId, getNodeId, getCloneUrl, getParentId and getDefaultBranch
    // all return null.
    final RepositoryInfo info = new RepositoryInfo();
    info.local = repository;
    return info;
  }

  public @org.jetbrains.annotations.Nullable Repository2 getLocal() {
    return local;
  }
}
