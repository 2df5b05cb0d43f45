package norterex;

import org.jetbrains.annotations.NotNull;

/** Updates the current branch from its upstream, fast-forward only (git pull --ff-only). */
class UpdateAction extends GitActionHandler {
  UpdateAction(@NotNull Updater updater, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    // Disabled while the lookup has no current entry.
    return lookup.getCurrent() != null;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // With --ff-only, git fails rather than merging when the branches have diverged.
    context.runGit("Update", "pull", "--ff-only");
  }
}
