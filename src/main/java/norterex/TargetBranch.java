package norterex;

import org.jetbrains.annotations.NotNull;

/** A branch a pull request can target: the remote branch (without remote) of the source's remote. */
public final class TargetBranch {
  @NotNull private final BranchInfo source;
  @NotNull private final RefName branch;

  public TargetBranch(@NotNull BranchInfo source, @NotNull RefName branch) {
    this.source = source;
    this.branch = branch;
  }

  @NotNull
  public RefName getBranch() {
    return branch;
  }

  @Override
  public boolean equals(Object o) {
    // Equality and hash go by the branch only; targets of different sources with the same branch
    // are equal.
    return o instanceof TargetBranch && branch.equals(((TargetBranch)o).branch);
  }

  @Override
  public int hashCode() {
    return branch.hashCode();
  }

  @Override
  public String toString() {
    return branch.getName();
  }
}
