package norterex;

import org.jetbrains.annotations.NotNull;

/** Cleans up branches: deletes the local branches merged into the current one. */
public class bgO extends CleanupBranchesJob {
  public bgO(@NotNull aSq repo, @NotNull aSp selection) {
    // Which branches count as merged is decided in CleanupBranchesJob.
    super(repo, selection);
  }
}
