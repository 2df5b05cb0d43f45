/*
 * Starts "git bisect" with HEAD as the bad end and the selected commit as the good end. It is
 * enabled only when a commit is selected and no bisect is already running.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Starts bisecting between HEAD (bad) and the selected commit (good). */
class BisectStartAction extends GitActionHandler {
  BisectStartAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @Nullable AccountManager accountManager) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return hasCommit(context) && !inState(context, "BISECT_LOG");
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // git bisect start takes the bad revision first, then the good one.
    context.runGit("Bisect", "bisect", "start", "HEAD", context.getSelection().getCommit());
  }
}
