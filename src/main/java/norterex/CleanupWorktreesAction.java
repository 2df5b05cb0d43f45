package norterex;

import org.jetbrains.annotations.NotNull;

/** Removes the administrative data of worktrees whose directory is gone (git worktree prune). */
class CleanupWorktreesAction extends GitActionHandler {
  CleanupWorktreesAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // No confirmation: only records of worktrees whose directory is missing go, and no working
    // files.
    context.runGit("Cleanup Worktrees", "worktree", "prune");
  }
}
