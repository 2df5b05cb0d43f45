package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A parent of a commit in a file-history walk: its id, the path it was reached by (null if the
 * same) and whether it is the first parent.
 */
public class CommitParentData {
  private final CommitId id;
  /**
   * null when the parent was reached by the same path as this commit.
   */
  @Nullable private final RepoPath label;
  private final boolean flag;

  CommitParentData(CommitId id, @Nullable RepoPath label, boolean flag) {
    this.id = id;
    this.label = label;
    this.flag = flag;
  }

  public CommitId getId() {
    return id;
  }

  public CommitId id() {
    return id;
  }

  @Nullable
  public RepoPath label() {
    return label;
  }

  /**
   * Per the class documentation, true for the first parent.
   */
  public boolean flag() {
    return flag;
  }
}
