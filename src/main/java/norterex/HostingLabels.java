/*
 * Gives the hosting actions their menu texts by setting one label per action id on the filter;
 * labels of the actions that open a dialog first go through MenuTexts.ellipsized.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The labels of the hosting (pull request, issue) actions. */
public final class HostingLabels {
  /**
   * Only the static register method is offered, so no instances are made.
   */
  private HostingLabels() {
  }

  /** Labels the pull request and issue actions; withPullRequests also labels the review actions. */
  public static void register(boolean withPullRequests, @NotNull MenuFilter filter, @NotNull MenuContext context) {
    // The issue and web-link labels are set in every case; Create Issue and Link Branch are
    // ellipsized, as Merge Pull Request and Comment are below.
    filter.setLabel(ActionIds.CREATE_ISSUE, MenuTexts.ellipsized("Create Issue"));
    filter.setLabel(ActionIds.CLOSE_ISSUE, "Close Issue");
    filter.setLabel(ActionIds.RESOLVE_ISSUE, "Resolve Issue");
    filter.setLabel(ActionIds.LINK_BRANCH, MenuTexts.ellipsized("Link Branch"));
    filter.setLabel(ActionIds.COPY_WEB_LINK, "Copy Web Link");
    filter.setLabel(ActionIds.OPEN_WEB_LINK, "Open Web Link");
    // With withPullRequests false, the six pull-request actions are given no label by this method.
    if (withPullRequests) {
      filter.setLabel(ActionIds.PULL_REQUEST_CHECKOUT, "Checkout Pull Request");
      filter.setLabel(ActionIds.PULL_REQUEST_MERGE, MenuTexts.ellipsized("Merge Pull Request"));
      filter.setLabel(ActionIds.PULL_REQUEST_CLOSE, "Close Pull Request");
      filter.setLabel(ActionIds.PULL_REQUEST_COMMENT, MenuTexts.ellipsized("Comment"));
      filter.setLabel(ActionIds.PULL_REQUEST_REFRESH, "Refresh Pull Requests");
      filter.setLabel(ActionIds.CREATE_PULL_REQUEST_IN_BROWSER, "Create Pull Request in Browser");
    }
  }
}
