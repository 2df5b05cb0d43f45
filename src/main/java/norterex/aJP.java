/*
 * Builds three GitAction triggers for bisecting, each limited to the history and refs views
 * through the shared HISTORY set. Each lambda turns the selection into a git command line; Mark
 * Good and Mark Bad give null instead of a command when no commit is selected.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The bisect actions on the selected commit: start, mark good, mark bad. */
public final class aJP {
  /**
   * Set.of gives one immutable set that all three triggers share.
   */
  private static final Set<ViewMode> HISTORY = Set.of(ViewMode.history, ViewMode.refs);

  private aJP() {
  }

  @NotNull
  public static Trigger a(@NotNull StatusModel model) {
    return new GitAction(model, "Start Bisect", null, HISTORY, s -> RepoAction.git("bisect", "start"));
  }

  @NotNull
  public static Trigger b(@NotNull StatusModel model) {
    return new GitAction(model, "Mark Good", null, HISTORY,
                         s -> s.getCommit() != null ? RepoAction.git("bisect", "good", s.getCommit()) : null);
  }

  @NotNull
  public static Trigger c(@NotNull StatusModel model) {
    return new GitAction(model, "Mark Bad", null, HISTORY,
                         s -> s.getCommit() != null ? RepoAction.git("bisect", "bad", s.getCommit()) : null);
  }
}
