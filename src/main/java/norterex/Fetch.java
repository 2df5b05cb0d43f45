package norterex;

import org.jetbrains.annotations.NotNull;

/** Fetches the remotes of a window's repository before an action that needs their newest state (pull requests). */
public final class Fetch {
  // fetches all remotes, pruning gone branches; false when git failed (the error shown)
  public boolean run(@NotNull UiContext context) {
    // Unlike FetchAction, this prunes, and the caller learns whether to go on.
    return context.runGit("Fetch", "fetch", "--all", "--prune");
  }
}
