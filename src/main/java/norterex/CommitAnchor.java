package norterex;

import org.jetbrains.annotations.NotNull;

/** The commit one side of a pull request points at. */
public final class CommitAnchor {
  @NotNull private final IdSource commit;

  /**
   * Only a reference is kept; getCommitId asks the IdSource on every call.
   */
  public CommitAnchor(@NotNull IdSource commit) {
    this.commit = commit;
  }

  // the commit's id (hex)
  @NotNull
  public String getCommitId() {
    return commit.getId();
  }

  @NotNull
  public IdSource getIdSource() {
    return commit;
  }
}
