/*
 * Wraps an anonymous GitActionHandler in a HandlerTrigger bound to the given UI context. It is
 * enabled while HEAD is on a feature branch, and it passes the merge into develop to
 * WorkflowSupport.finishFeature.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Finishes the current feature branch into develop. */
class WorkflowFeatureFinishAction extends HandlerTrigger {
  WorkflowFeatureFinishAction(@NotNull UiContext uiContext, @NotNull WorkflowSupport openActions) {
    super(new GitActionHandler() {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return openActions.currentFeature(context) != null;
      }

      @Override
      public void perform(@NotNull UiContext context) {
        openActions.finishFeature(context);
      }
    }, uiContext);
  }
}
