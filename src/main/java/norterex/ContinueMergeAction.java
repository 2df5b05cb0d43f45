/*
 * Binds to the given UI context a handler that is available only while MergeOperations reports an
 * operation in progress; performing it asks MergeOperations to continue that operation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Continues the merge, rebase, cherry-pick or revert in progress. */
class ContinueMergeAction extends HandlerTrigger {
  ContinueMergeAction(@NotNull MergeOperations mergeOperations, @NotNull UiContext uiContext) {
    super(new GitActionHandler(mergeOperations.lookup, mergeOperations.refNames) {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return mergeOperations.isInProgress(context);
      }

      @Override
      public void perform(@NotNull UiContext context) {
        mergeOperations.continueOperation(context);
      }
    }, uiContext);
  }
}
