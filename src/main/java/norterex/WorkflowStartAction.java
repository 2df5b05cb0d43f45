/*
 * Handler that asks for a feature name and starts the branch through WorkflowSupport. It is
 * enabled only after git-flow initialization has set gitflow.branch.develop.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Starts a git-flow feature branch with the name asked for. */
class WorkflowStartAction extends GitActionHandler {
  private final WorkflowSupport openActions;

  WorkflowStartAction(@NotNull WorkflowSupport openActions, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
    this.openActions = openActions;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return openActions.isInitialized(context);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final String name = context.ask("Start Feature", "Name of the feature:", "");
    // A non-null name becomes prefix plus name, e.g. "feature/" + "login" gives feature/login. The
    // name is not checked here.
    if (name != null) {
      openActions.startFeature(context, name);
    }
  }
}
