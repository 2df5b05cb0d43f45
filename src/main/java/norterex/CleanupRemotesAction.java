package norterex;

import org.jetbrains.annotations.NotNull;

/** Prunes the remote-tracking branches whose branch is gone on the remote (git remote prune). */
class CleanupRemotesAction extends GitActionHandler {
  private final Cleaner cleaner;

  CleanupRemotesAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull LabelLookup labelLookup, @NotNull Cleaner cleaner) {
    super(lookup, refNames);
    this.cleaner = cleaner;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    // Offered only when the repository has at least one remote.
    return !RemoteChoice.names(context).isEmpty();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // Runs without asking, unlike the other cleanups.
    context.runGit("Cleanup Remotes", cleaner.pruneRemotes(context));
  }
}
