package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the changes page of the pull request, where it is reviewed and approved. */
class PullRequestApproveAction extends GitActionHandler {
  PullRequestApproveAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return !RemoteChoice.names(context).isEmpty();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String number = PullRequests.number(context, refNames, "Approve Pull Request");
    // on a hosting account the user's approval is given there, else its page opens
    if (number != null && !HostingJobs.run(context, "Approve Pull Request", HostingProviders.forWindow(context), s -> s.approve(Long.parseLong(number)))) {
      // The "/files" suffix opens the changes tab of the pull request's page.
      PullRequests.openPage(context, number, "/files");
    }
  }
}
