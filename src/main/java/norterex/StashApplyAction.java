package norterex;

import org.jetbrains.annotations.NotNull;

/** Applies the selected stash, else the newest, and keeps it (git stash apply). */
class StashApplyAction extends GitActionHandler {
  StashApplyAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return StashHandler.hasStashes(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // The stash stays in the list; apply does not drop it as pop would.
    context.runGit("Apply Stash", "stash", "apply", StashHandler.selectedStash(context));
  }
}
