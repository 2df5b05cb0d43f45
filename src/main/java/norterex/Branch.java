package norterex;

import org.jetbrains.annotations.NotNull;

/** A branch, a remote-tracking branch or a detached HEAD in the refs model. */
public abstract class Branch extends BranchNodeBase {
  protected Branch(@NotNull CommitDetails details, @NotNull RefName ref) {
    super(details, ref);
  }
}
