/*
 * Runs "git fetch --all" on the context's repository; canRun offers it only when RemoteChoice
 * finds at least one remote name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Fetches from all remotes (git fetch --all). */
class FetchAction extends GitActionHandler {
  FetchAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return !RemoteChoice.names(context).isEmpty();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    context.runGit("Fetch", "fetch", "--all");
  }
}
