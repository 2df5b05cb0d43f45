/*
 * Menu handler that deletes the current feature branch after a confirmation: canRun enables it
 * only while HEAD is on a branch under the feature prefix, and perform asks first, then hands the
 * work to WorkflowSupport.abortFeature.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Abandons the current git-flow feature branch (back to develop, branch deleted), after asking. */
class WorkflowAbortAction extends GitActionHandler {
  private final WorkflowSupport openActions;

  WorkflowAbortAction(@NotNull WorkflowSupport openActions, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
    this.openActions = openActions;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return openActions.currentFeature(context) != null;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    // Declining the dialog leaves the repository as it was.
    if (context.confirm("Abort Feature", "Delete the feature branch " + openActions.currentFeature(context) + " with its commits?")) {
      openActions.abortFeature(context);
    }
  }
}
