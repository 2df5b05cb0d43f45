/*
 * Opens the hosting page for the current branch's pull request in the system browser, and shows an
 * error when no URL can be built or launched.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the page that creates (or shows) the pull request of the current branch. */
class PullRequestAction extends GitActionHandler {
  PullRequestAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    // Needs at least one remote and a current branch, because the URL is built from that branch's
    // short name.
    return !RemoteChoice.names(context).isEmpty() && lookup.getCurrent() != null;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String url = new Hosting().createUrl(context, lookup.getCurrent().getShortName());
    if (url == null || !org.eclipse.swt.program.Program.launch(url)) {
      context.showError("Pull Request", "The repository has no web page.");
    }
  }
}
