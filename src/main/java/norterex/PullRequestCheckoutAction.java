package norterex;

import org.jetbrains.annotations.NotNull;

/** Fetches the head of a pull request into the branch pr/N and checks it out. */
class PullRequestCheckoutAction extends GitActionHandler {
  PullRequestCheckoutAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return !RemoteChoice.names(context).isEmpty();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String number = PullRequests.number(context, refNames, "Check Out Pull Request");
    // The checkout runs only when the fetch reports success; the branch checked out is
    // pr/<number>, e.g. pr/42.
    if (number != null && PullRequests.fetch(context, refNames, number)) {
      context.runGit("Check Out Pull Request", "checkout", "pr/" + number);
    }
  }
}
