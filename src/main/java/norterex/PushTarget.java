package norterex;

import org.jetbrains.annotations.NotNull;

/** The remote branch a local branch is pushed to. */
public final class PushTarget {
  @NotNull final String branch;

  private PushTarget(@NotNull String branch) {
    this.branch = branch;
  }

  /**
   * Stores the name as given; nothing is checked or normalised here.
   */
  @NotNull
  public static PushTarget forBranch(@NotNull String branch) {
    return new PushTarget(branch);
  }
}
