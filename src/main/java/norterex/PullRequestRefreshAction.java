/*
 * Works out the pull request number from a selected pr/N branch or by asking, then fetches its
 * head again from a chosen remote.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Fetches the head of the pull request again (pr/N). */
class PullRequestRefreshAction extends GitActionHandler {
  PullRequestRefreshAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    // Needs at least one remote, since the fetch has to pick one.
    return !RemoteChoice.names(context).isEmpty();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String number = PullRequests.number(context, refNames, "Refresh Pull Request");
    if (number != null) {
      PullRequests.fetch(context, refNames, number);
    }
  }
}
