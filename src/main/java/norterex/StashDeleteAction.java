/*
 * Resolves which stash the selection means, asks for confirmation naming it, and drops it only on
 * a yes; it is enabled while the stash list is non-empty.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Drops the selected stash, else the newest, after asking (git stash drop). */
class StashDeleteAction extends GitActionHandler {
  StashDeleteAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return StashHandler.hasStashes(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String stash = StashHandler.selectedStash(context);
    if (context.confirm("Delete Stash", "Delete " + stash + "?")) {
      context.runGit("Delete Stash", "stash", "drop", stash);
    }
  }
}
