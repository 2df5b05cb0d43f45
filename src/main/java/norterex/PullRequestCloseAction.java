package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the page of the pull request, where it is closed. */
class PullRequestCloseAction extends GitActionHandler {
  PullRequestCloseAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return !RemoteChoice.names(context).isEmpty();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String number = PullRequests.number(context, refNames, "Close Pull Request");
    // on a hosting account it is closed there, else its page opens
    if (number != null && !HostingJobs.run(context, "Close Pull Request", HostingProviders.forWindow(context), s -> s.close(Long.parseLong(number)))) {
      // The empty suffix opens the pull request's main page.
      PullRequests.openPage(context, number, "");
    }
  }
}
