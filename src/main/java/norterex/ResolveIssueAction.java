/*
 * Offers to resolve the issue linked to the current branch. The action is enabled only when an
 * issue tracker is configured, a branch is current and a key is linked to it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Resolves the issue the current branch is linked to (branch.<name>.issue). */
class ResolveIssueAction extends HandlerTrigger {
  ResolveIssueAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull IssueTrackerManager issueTrackerManager) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return issueTrackerManager.isConfigured() && lookup.getCurrent() != null && IssueTrackerManager.linkedIssue(context, lookup.getCurrent().getShortName()) != null;
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final String key = IssueTrackerManager.linkedIssue(context, lookup.getCurrent().getShortName());
        // The key is looked up again here rather than taken from canRun, and nothing is sent to
        // the tracker unless the user confirms.
        if (key != null && context.confirm("Resolve Issue", "Resolve " + key + "?")) {
          try {
            issueTrackerManager.resolve(key);
          } catch (java.io.IOException e) {
            // An I/O failure of the tracker call is shown as an error dialog and not rethrown.
            context.showError("Resolve Issue", e.getMessage());
          }
        }
      }
    }, uiContext);
  }
}
