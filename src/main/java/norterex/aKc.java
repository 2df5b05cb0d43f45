package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Cherry-picks the selected commit: committed (a) or only applied to the working tree and index (b). */
public final class aKc {
  private static final Set<ViewMode> MODES = Set.of(ViewMode.history, ViewMode.refs, ViewMode.stashes);

  private aKc() {
  }

  @NotNull
  public static Trigger a(@NotNull StatusModel model) {
    return new GitAction(model, "Cherry-Pick", null, MODES,
                         s -> s.getCommit() != null ? RepoAction.git("cherry-pick", s.getCommit()) : null);
  }

  @NotNull
  public static Trigger b(@NotNull StatusModel model) {
    return new GitAction(model, "Cherry-Pick without Commit", null, MODES,
                         s -> s.getCommit() != null ? RepoAction.git("cherry-pick", "--no-commit", s.getCommit()) : null);
  }
}
