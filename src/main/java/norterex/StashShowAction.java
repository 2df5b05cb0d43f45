package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the changes of the selected stash, else the newest (git stash show -p). */
class StashShowAction extends GitActionHandler {
  StashShowAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return StashHandler.hasStashes(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // The stash name is both passed to Git and used as the title of the shown text.
    final String stash = StashHandler.selectedStash(context);
    // --include-untracked also shows untracked files saved in the stash; without output nothing is
    // shown.
    final String out = context.query("Show Stash", "stash", "show", "--include-untracked", "-p", stash);
    if (out != null) {
      context.showText(stash, out);
    }
  }
}
