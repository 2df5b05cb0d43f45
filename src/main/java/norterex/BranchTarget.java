package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The existing upstream of a branch (null when gone) and how many commits the branch is ahead of and
 * behind it, counted like `git rev-list --left-right --count branch...upstream`.
 */
public final class BranchTarget {
  private final @Nullable RefName target;
  private final int ahead;
  private final int behind;

  /**
   * Nothing is checked: the counts are kept as passed, and target is null when the upstream no
   * longer exists.
   */
  public BranchTarget(@Nullable RefName target, int ahead, int behind) {
    this.target = target;
    this.ahead = ahead;
    this.behind = behind;
  }

  public @Nullable RefName getTarget() {
    return target;
  }

  public int getAhead() {
    return ahead;
  }

  public int getBehind() {
    return behind;
  }
}
