/*
 * Branch wrapper for a commit and ref, whose constructor rejects any ref that isRemoteBranch(true)
 * does not accept.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class LocalBranchItem extends Branch {
  public LocalBranchItem(@NotNull CommitDetails details, @NotNull RefName ref) {
    super(details, ref);
    Preconditions.checkArgument(ref.isRemoteBranch(true));
  }
}
