package norterex;

import org.jetbrains.annotations.NotNull;

/** A branch, a remote-tracking branch or a detached HEAD in the refs model. */
public abstract class Branch extends BranchNodeBase {
  protected Branch(@NotNull CommitDetails details, @NotNull RefName ref) {
    super(details, ref);
  }

  // the checked-out branch, or the detached HEAD
  public static boolean isHead(@NotNull BranchNodeBase branch) {
    // && binds tighter than ||: a HeadBranch always counts, a LocalBranch only when it is the
    // head.
    return branch instanceof HeadBranch || branch instanceof LocalBranch && ((LocalBranch)branch).isHead();
  }

  // whether the row of the branch gets a decoration: the checked-out branch does
  public static boolean hasDecoration(@NotNull BranchNodeBase branch) {
    return isHead(branch);
  }
}
