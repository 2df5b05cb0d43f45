/*
 * Trigger that asks for a feature name and starts the branch through WorkflowSupport.startFeature.
 * It is enabled only once gitflow.branch.develop is set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Starts a feature branch from develop with the name asked for. */
class WorkflowFeatureStartAction extends HandlerTrigger {
  WorkflowFeatureStartAction(@NotNull UiContext uiContext, @NotNull WorkflowSupport openActions) {
    super(new GitActionHandler() {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return openActions.isInitialized(context);
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final String name = context.ask("Start Feature", "Name of the feature:", "");
        // Only a non-null answer starts a branch. An empty answer is passed on as is, so RefName
        // gets the prefix alone, e.g. "feature/".
        if (name != null) {
          openActions.startFeature(context, name);
        }
      }
    }, uiContext);
  }
}
