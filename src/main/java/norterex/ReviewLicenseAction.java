/*
 * Shows in a text dialog whether the licence service's current licence covers reviews, read afresh
 * on each run.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Tells whether the licence covers reviews. */
class ReviewLicenseAction extends HandlerTrigger {
  ReviewLicenseAction(@NotNull LicenseService licenseService, @NotNull UiContext uiContext, @NotNull ObjectLookup lookup) {
    super(new GitActionHandler() {
      @Override
      public void perform(@NotNull UiContext context) {
        context.showText("Review Licence", licenseService.getLicense().isReviewLicensed() ? "The licence covers reviews." : "The licence does not cover reviews.");
      }
    }, uiContext);
  }
}
