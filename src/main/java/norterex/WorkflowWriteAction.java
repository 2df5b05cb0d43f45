/*
 * Trigger enabled once git-flow is initialized. It writes the WorkflowSettings instance it was
 * given, without asking anything, through the shared WriteActions.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Writes the workflow settings (develop branch, prefixes) into the repository's git-flow configuration. */
class WorkflowWriteAction extends HandlerTrigger {
  WorkflowWriteAction(@NotNull WriteActions writeActions, @NotNull UiContext uiContext, @NotNull WorkflowSupport openActions, @NotNull WorkflowSettings workflowSettings, @Nullable LinkLookup lookupLinks, @NotNull Callback callback) {
    super(new GitActionHandler() {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return openActions.isInitialized(context);
      }

      @Override
      public void perform(@NotNull UiContext context) {
        // This writes whatever values the settings object holds at the moment perform runs, not
        // the values it had when the trigger was built.
        writeActions.write(context, workflowSettings);
      }
    }, uiContext);
  }
}
