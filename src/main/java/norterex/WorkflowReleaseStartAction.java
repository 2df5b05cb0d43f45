/*
 * Trigger enabled once the workflow that ReleaseSupport belongs to is initialized. It asks for a
 * version and starts the release branch through ReleaseSupport.start.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Starts a release branch from develop with the version asked for. */
class WorkflowReleaseStartAction extends HandlerTrigger {
  WorkflowReleaseStartAction(@NotNull UiContext uiContext, @NotNull ReleaseSupport releaseSupport) {
    super(new GitActionHandler() {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return releaseSupport.getWorkflow().isInitialized(context);
      }

      @Override
      public void perform(@NotNull UiContext context) {
        final String version = context.ask("Start Release", "Version of the release:", "");
        // Only a non-null answer starts a release. An empty version is passed on unchanged.
        if (version != null) {
          releaseSupport.start(context, version);
        }
      }
    }, uiContext);
  }
}
