package norterex;

/** A row of the log graph that stands for a commit. */
interface CommitRow {
  /**
   * null for a row that has no commit.
   */
  @org.jetbrains.annotations.Nullable
  IdSource getCommitId();
}
