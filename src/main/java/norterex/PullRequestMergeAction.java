package norterex;

import org.jetbrains.annotations.NotNull;

/** Fetches the head of a pull request and merges it into the current branch (no fast-forward). */
class PullRequestMergeAction extends GitActionHandler {
  PullRequestMergeAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    // Needs at least one remote and a current branch for the merge to land on.
    return !RemoteChoice.names(context).isEmpty() && lookup.getCurrent() != null;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String number = PullRequests.number(context, refNames, "Merge Pull Request");
    // on a hosting account the server merges it (merge, squash or rebase), else it is merged here
    final PullRequestService service = number != null ? HostingProviders.forWindow(context) : null;
    if (service != null) {
      final String method = context.ask("Merge Pull Request", "Merge #" + number + " on the server by merge, squash or rebase:", "merge");
      // Only an exact MergeMethod name is accepted. Any other input, or cancelling, returns
      // without merging locally either.
      if (method != null && java.util.Arrays.stream(MergeMethod.values()).anyMatch(m -> m.name().equals(method))) {
        // number holds only digits, as PullRequests.number accepts nothing else.
        HostingJobs.run(context, "Merge Pull Request", service, s -> s.merge(Long.parseLong(number), MergeMethod.valueOf(method), null));
      }
      return;
    }
    if (number != null && PullRequests.fetch(context, refNames, number)) {
      // --no-ff always records a merge commit, named after the pull request, from the fetched pr/N
      // branch.
      context.runGit("Merge Pull Request", "merge", "--no-ff", "-m", "Merge pull request #" + number, "pr/" + number);
    }
  }
}
