package norterex;

import org.jetbrains.annotations.NotNull;

/** Applies the newest stash (git stash apply), as the command line asks. */
class StashApplyCommandAction extends GitActionHandler {
  StashApplyCommandAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return StashHandler.hasStashes(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // With no stash named git applies stash@{0}, the newest one.
    context.runGit("Apply Stash", "stash", "apply");
  }
}
