/*
 * Handler that finishes whichever git-flow branch HEAD is on. canRun accepts a feature branch or a
 * release branch, and perform picks the matching operation from WorkflowSupport or its
 * ReleaseSupport.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Finishes the current git-flow feature or release branch. */
class WorkflowFinishAction extends GitActionHandler {
  private final WorkflowSupport openActions;

  WorkflowFinishAction(@NotNull WorkflowSupport openActions, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
    this.openActions = openActions;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return openActions.currentFeature(context) != null || openActions.getReleaseSupport().currentRelease(context) != null;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // The feature branch wins: the release is finished only when HEAD is not on a feature branch,
    // which mirrors the order of the checks in canRun.
    if (openActions.currentFeature(context) != null) {
      openActions.finishFeature(context);
    }
    else {
      openActions.getReleaseSupport().finish(context);
    }
  }
}
