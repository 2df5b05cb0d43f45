/*
 * Asks for an issue key, prefilled with the one the current branch is already linked to, and
 * stores the answer with git config under branch.<name>.issue. perform relies on canRun having
 * found a current branch. A cancelled prompt writes nothing, but an empty answer is still stored.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Links the current branch to the issue key asked for (branch.<name>.issue of the config). */
class LinkCommandAction extends GitActionHandler {
  LinkCommandAction(@NotNull com.miratra.norterex.GlobalFlow globalFlow, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return lookup.getCurrent() != null;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String branch = lookup.getCurrent().getShortName();
    final String current = IssueTrackerManager.linkedIssue(context, branch);
    final String key = context.ask("Link Branch", "Issue key of " + branch + ":", current != null ? current : "");
    if (key != null) {
      context.runGit("Link Branch", "config", "branch." + branch + ".issue", key);
    }
  }
}
