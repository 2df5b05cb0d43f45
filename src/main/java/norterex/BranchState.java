/*
 * Pairs a branch with its upstream from a refs snapshot. The upstream is looked up only when the
 * branch is the snapshot's head; otherwise it is null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The current branch of a repository and the upstream it tracks. */
final class BranchState implements BranchInfo {
  @NotNull private final RefName branch;
  @Nullable private final RefName upstream;

  BranchState(@NotNull RefName branch, @Nullable RefsSnapshot refs) {
    this.branch = branch;
    this.upstream = refs != null && branch.equals(refs.getHead()) ? findUpstream(branch, refs) : null;
  }

  @NotNull RefName getBranch() {
    return branch;
  }

  @Override
  public @Nullable RefName getUpstream() {
    return upstream;
  }

  @Nullable
  private static RefName findUpstream(@NotNull RefName branch, @NotNull RefsSnapshot refs) {
    // Scans the pending refs. The first LocalBranch whose ref equals the branch gives the
    // upstream, and no match gives null.
    for (Object ref : refs.getPendingRefs()) {
      if (ref instanceof LocalBranch && ((LocalBranch) ref).getRef().equals(branch)) {
        return ((LocalBranch) ref).getUpstream();
      }
    }
    return null;
  }
}
