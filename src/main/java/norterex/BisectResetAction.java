package norterex;

import org.jetbrains.annotations.NotNull;

/** Ends bisecting and returns to the branch it started on (git bisect reset). */
class BisectResetAction extends GitActionHandler {
  BisectResetAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    // Offered only during a bisect, which is what reset ends.
    return inState(context, "BISECT_LOG");
  }

  @Override
  public void perform(@NotNull UiContext context) {
    context.runGit("Bisect", "bisect", "reset");
  }
}
