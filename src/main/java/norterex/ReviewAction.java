package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the commits of the current branch under review and their diff against the review base. */
class ReviewAction extends HandlerTrigger {
  ReviewAction(@NotNull UiContext uiContext, @NotNull ReviewService reviewService) {
    super(new GitActionHandler() {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        // Needs a checked-out branch; with a detached HEAD it is disabled.
        return context.getHeadInfo(true).getCurrentBranch() != null;
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final String commits = reviewService.commits(context);
        // The diff is fetched only when commits were found; otherwise nothing is shown.
        final String diff = commits != null ? reviewService.diff(context) : null;
        if (diff != null) {
          context.showText("Review", commits + "\n" + diff);
        }
      }
    }, uiContext);
  }
}
