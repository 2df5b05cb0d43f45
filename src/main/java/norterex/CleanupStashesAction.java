/*
 * Offers to drop every stash at once with git stash clear. It is enabled only while StashHandler
 * reports stashes and runs only after the user agrees.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Drops all stashes, after asking (git stash clear). */
class CleanupStashesAction extends GitActionHandler {
  CleanupStashesAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return StashHandler.hasStashes(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    if (context.confirm("Cleanup Stashes", "Drop all stashes?")) {
      context.runGit("Cleanup Stashes", "stash", "clear");
    }
  }
}
