/*
 * Pairs the untracked-file setting of a refresh with the listener that receives the problems its
 * repository checks find, and derives the refresh options from that setting.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Per-refresh repository settings. */
public final class RefreshSettings {
  private final UntrackedSetting untracked;
  // gets the problems the repository checks of the refresh find
  private final RefreshProblemListener problems;

  private RefreshSettings(@NotNull UntrackedSetting untracked, @NotNull RefreshProblemListener problems) {
    this.untracked = untracked;
    this.problems = problems;
  }

  public static @NotNull RefreshSettings of(@NotNull UntrackedSetting untracked, @NotNull RefreshProblemListener problems) {
    return new RefreshSettings(untracked, problems);
  }

  public @NotNull RefreshProblemListener getProblems() {
    return problems;
  }

  public @NotNull UntrackedSetting getUntracked() {
    return untracked;
  }

  public @NotNull RefreshOptions getRefreshOptions() {
    // Untracked files are counted only under the untrackedMissing policy, and every other policy
    // gives false. Each call builds a new options object.
    return new RefreshOptions(untracked.getPolicy() == UntrackedPolicy.untrackedMissing);
  }
}
