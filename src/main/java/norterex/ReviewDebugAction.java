package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the review base and the commits it selects, for debugging reviews. */
class ReviewDebugAction extends HandlerTrigger {
  ReviewDebugAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull ReviewService reviewService) {
    super(new GitActionHandler() {
      @Override
      public void perform(@NotNull UiContext context) {
        // Runs the query on each invocation, so the text reflects the current base.
        final String commits = reviewService.commits(context);
        // When git fails, commits() returns null and only the base line is shown.
        context.showText("Review Debug", "Base: " + reviewService.getParameters().getBase() + "\n" + (commits != null ? commits : ""));
      }
    }, uiContext);
  }
}
