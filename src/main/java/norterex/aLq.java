package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Reverts the selected commit: committed (a) or only applied to the working tree and index (b). */
public final class aLq {
  private static final Set<ViewMode> MODES = Set.of(ViewMode.history, ViewMode.refs);

  private aLq() {
  }

  @NotNull
  public static Trigger a(@NotNull StatusModel model) {
    // No question is asked (null); --no-edit commits with git's default revert message without
    // opening an editor.
    return new GitAction(model, "Revert", null, MODES,
                         s -> s.getCommit() != null ? RepoAction.git("revert", "--no-edit", s.getCommit()) : null);
  }

  @NotNull
  public static Trigger b(@NotNull StatusModel model) {
    // --no-commit leaves the reverted changes staged for the user to commit.
    return new GitAction(model, "Revert without Commit", null, MODES,
                         s -> s.getCommit() != null ? RepoAction.git("revert", "--no-commit", s.getCommit()) : null);
  }
}
