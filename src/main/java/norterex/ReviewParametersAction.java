/*
 * Asks for the review base, prefilled with the current one, and stores the answer in the shared
 * parameters that ReviewService reads. Cancelling returns null and keeps the old base.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Sets the base the reviews compare against, asked for. */
class ReviewParametersAction extends HandlerTrigger {
  ReviewParametersAction(@NotNull UiContext uiContext, @NotNull ReviewParameters parameters) {
    super(new GitActionHandler() {
      @Override
      public void perform(@NotNull UiContext context) {
        final String base = context.ask("Review Parameters", "Review the changes against:", parameters.getBase());
        if (base != null) {
          parameters.setBase(base);
        }
      }
    }, uiContext);
  }
}
