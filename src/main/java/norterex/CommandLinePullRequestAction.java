package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Creates the pull request of the current branch as the command line asks: pushes the branch, then opens the hosting page that creates it. */
class CommandLinePullRequestAction extends GitActionHandler {
  private final Hosting hosting;

  CommandLinePullRequestAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @Nullable Cleaner cleaner, @NotNull HostingAccounts accounts, @NotNull Fetch fetch, @NotNull Hosting hosting) {
    super(lookup, refNames);
    this.hosting = hosting;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    // Needs a remote to push to and a current branch; perform relies on the current branch being
    // non-null.
    return !RemoteChoice.names(context).isEmpty() && lookup.getCurrent() != null;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String branch = lookup.getCurrent().getShortName();
    final String remote = RemoteChoice.choose(context, refNames, "Pull Request");
    // No remote chosen or a failed push ends here, so the page never opens for a branch that was
    // not pushed.
    if (remote == null || !context.runGit("Pull Request", "push", "--set-upstream", remote, branch)) {
      return;
    }
    final String url = hosting.createUrl(context, branch);
    // A missing URL and a failed launch both show the same error.
    if (url == null || !org.eclipse.swt.program.Program.launch(url)) {
      context.showError("Pull Request", "The repository has no web page.");
    }
  }
}
