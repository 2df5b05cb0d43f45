/*
 * Wraps an anonymous handler in a HandlerTrigger. canRun enables it only with a current branch, no
 * merge operation in progress and a selected target. perform asks the user to confirm before
 * passing the target to the merge operations.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Rebases the current branch onto the selected branch or commit (git rebase). */
class RebaseAction extends HandlerTrigger {
  RebaseAction(@NotNull MergeOperations mergeOperations, @NotNull UiContext uiContext, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(new GitActionHandler(lookup, refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return lookup.getCurrent() != null && !mergeOperations.isInProgress(context) && mergeOperations.selectedTarget(context) != null;
      }

      @Override
      public void perform(@NotNull UiContext context) {
        // The target is read again here instead of being taken from canRun. A null target or a
        // declined confirmation does nothing.
        final String target = mergeOperations.selectedTarget(context);
        if (target != null && context.confirm("Rebase", "Rebase " + lookup.getCurrent().getShortName() + " onto " + target + "?")) {
          mergeOperations.rebase(context, target);
        }
      }
    }, uiContext);
  }
}
