package norterex;

import org.jetbrains.annotations.NotNull;

/** Keeps the comment asked for on the pull request, copies it and opens the pull request's page to post it. */
class PullRequestCommentAction extends GitActionHandler {
  private final CommentStore comments;

  PullRequestCommentAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull CommentStore comments) {
    super(lookup, refNames);
    this.comments = comments;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return !RemoteChoice.names(context).isEmpty();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String number = PullRequests.number(context, refNames, "Comment Pull Request");
    // Only asked when a number was chosen. A null answer is a cancel, while an empty answer is
    // still stored and sent.
    final String comment = number != null ? context.ask("Comment Pull Request", "Comment on #" + number + ":", "") : null;
    if (comment != null) {
      // Stored before posting, so the comment is kept even when posting fails.
      comments.add(number, comment);
      // on a hosting account it is posted there, else it is copied for the pull request's page
      if (HostingJobs.run(context, "Comment Pull Request", HostingProviders.forWindow(context), s -> s.addComment(Long.parseLong(number), comment))) {
        return;
      }
      // Copied first so that the user can paste it on the page that opens next.
      UiUtil.copyToClipboard(comment);
      PullRequests.openPage(context, number, "");
    }
  }
}
