/*
 * Wraps an anonymous GitActionHandler in a HandlerTrigger. It is enabled only when the tracker is
 * configured, a current branch exists and that branch has a linked issue key. Running it asks
 * first, then closes the issue and shows any IOException's message as an error.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Closes the issue the current branch is linked to (branch.<name>.issue). */
class CloseIssueAction extends HandlerTrigger {
  CloseIssueAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull IssueTrackerManager issueTrackerManager) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return issueTrackerManager.isConfigured() && lookup.getCurrent() != null && IssueTrackerManager.linkedIssue(context, lookup.getCurrent().getShortName()) != null;
      }

      @Override
      public void perform(@NotNull UiContext context) {
        // The key is read again here instead of being kept from canRun; if it is null now, nothing
        // happens.
        final String key = IssueTrackerManager.linkedIssue(context, lookup.getCurrent().getShortName());
        if (key != null && context.confirm("Close Issue", "Close " + key + "?")) {
          try {
            issueTrackerManager.close(key);
          } catch (java.io.IOException e) {
            context.showError("Close Issue", e.getMessage());
          }
        }
      }
    }, uiContext);
  }
}
