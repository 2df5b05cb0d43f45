/*
 * Builds the two reset triggers as GitAction objects that share one set of view modes. The first
 * is a mixed reset, which keeps file changes in the working tree. The second is a hard reset,
 * which drops them. Each asks its own confirmation, and each builds its command only when a commit
 * is selected.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Resets the current branch to the selected commit: keeping the changes (a) or dropping them (b). */
public final class aLp {
  /**
   * Both triggers are offered only in the history and refs views.
   */
  private static final Set<ViewMode> MODES = Set.of(ViewMode.history, ViewMode.refs);

  private aLp() {
  }

  @NotNull
  public static Trigger a(@NotNull StatusModel model) {
    // --mixed moves the branch and the index to the commit, while the working tree keeps its
    // files.
    return new GitAction(model, "Reset", "Reset the current branch to the selected commit? The changes stay in the working tree.",
                         MODES, s -> s.getCommit() != null ? RepoAction.git("reset", "--mixed", s.getCommit()) : null);
  }

  @NotNull
  public static Trigger b(@NotNull StatusModel model) {
    return new GitAction(model, "Reset Hard", "Reset the current branch hard to the selected commit? All local changes are lost.",
                         MODES, s -> s.getCommit() != null ? RepoAction.git("reset", "--hard", s.getCommit()) : null);
  }
}
