/*
 * A handler that runs `git mergetool --no-prompt` on the selected paths. It is offered only while
 * paths are selected and the repository is in the middle of a merge, rebase, cherry-pick or
 * revert.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Resolves the selected conflicting paths with the merge tool (git mergetool). */
class SolveConflictsAction extends HandlerTrigger {
  SolveConflictsAction(@NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        // Paths alone are not enough: at least one of these in-progress states must also hold, or
        // there is nothing to solve.
        return hasPaths(context) && (inState(context, "MERGE_HEAD") || inState(context, "rebase-merge") || inState(context, "rebase-apply") || inState(context, "CHERRY_PICK_HEAD") || inState(context, "REVERT_HEAD"));
      }

      @Override
      public void perform(@NotNull UiContext context) {
        // --no-prompt starts the tool for each path without asking first.
        context.runGit("Solve Conflicts", withPaths(context, "mergetool", "--no-prompt").toArray(new String[0]));
      }
    }, uiContext);
  }
}
