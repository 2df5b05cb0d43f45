package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The actions that resolve a conflict of the selected files. */
public final class aHK {
  private aHK() {
  }

  /** Takes our side of the conflicted files. */
  @NotNull
  public static Trigger a(@NotNull StatusModel model) {
    // Runs git checkout --ours on the selected paths; offered only in ViewMode.wt.
    return new GitAction(model, "Take Ours", null, Set.of(ViewMode.wt), s -> RepoAction.withPaths(s, "checkout", "--ours"));
  }

  /** Takes their side of the conflicted files. */
  @NotNull
  public static Trigger b(@NotNull StatusModel model) {
    return new GitAction(model, "Take Theirs", null, Set.of(ViewMode.wt), s -> RepoAction.withPaths(s, "checkout", "--theirs"));
  }

  /** Marks the conflicted files as resolved. */
  @NotNull
  public static Trigger c(@NotNull StatusModel model) {
    // git add marks a file resolved by staging it as it is, conflict markers included.
    return new GitAction(model, "Mark Resolved", null, Set.of(ViewMode.wt), s -> RepoAction.withPaths(s, "add"));
  }
}
