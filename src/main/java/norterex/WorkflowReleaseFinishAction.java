/*
 * Trigger enabled while ReleaseSupport reports a current release branch. It hands the finish, into
 * main with a tag and into develop, to ReleaseSupport.finish.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Finishes the current release branch into main (tagged) and develop. */
class WorkflowReleaseFinishAction extends HandlerTrigger {
  WorkflowReleaseFinishAction(@NotNull UiContext uiContext, @NotNull ReleaseSupport releaseSupport) {
    super(new GitActionHandler() {
      @Override
      protected boolean canRun(@NotNull UiContext context) {
        return releaseSupport.currentRelease(context) != null;
      }

      @Override
      public void perform(@NotNull UiContext context) {
        releaseSupport.finish(context);
      }
    }, uiContext);
  }
}
