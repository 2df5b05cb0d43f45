/*
 * Trigger enabled only while gitflow.branch.develop is unset. Because it initializes with a fresh
 * WorkflowSettings, the defaults develop, feature/ and release/ are written.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Initializes git-flow in the repository (gitflow.* config and the develop branch). */
class WorkflowInitAction extends HandlerTrigger {
  WorkflowInitAction(@NotNull UiContext uiContext, @NotNull WorkflowSupport openActions, @NotNull Callback callback) {
    super(new GitActionHandler() {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return !openActions.isInitialized(context);
      }

      @Override
      public void perform(@NotNull UiContext context) {
        openActions.init(context, new WorkflowSettings());
      }
    }, uiContext);
  }
}
