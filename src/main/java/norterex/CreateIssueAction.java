/*
 * Wraps a handler that asks for a title, creates an issue and, when there is a current branch,
 * links it to the new key and stores the key as git config branch.<short name>.issue. It can run
 * only when the tracker is configured.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Creates an issue with the title asked for and links the current branch to it. */
class CreateIssueAction extends HandlerTrigger {
  CreateIssueAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull IssueTrackerManager issueTrackerManager) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return issueTrackerManager.isConfigured();
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final String title = context.ask("Create Issue", "Title of the issue:", "");
        if (title == null) {
          return;
        }
        try {
          final String key = issueTrackerManager.create(title);
          final RefName branch = lookup.getCurrent();
          if (branch != null) {
            issueTrackerManager.linkBranch(key, branch.getShortName());
            context.runGit("Create Issue", "config", "branch." + branch.getShortName() + ".issue", key);
          }
        } catch (java.io.IOException e) {
          context.showError("Create Issue", e.getMessage());
        }
      }
    }, uiContext);
  }
}
