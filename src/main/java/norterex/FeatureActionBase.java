package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A menu action of the feature workflow on the active repository: offered as the integration status of its HEAD
 * allows; it runs on the current branch.
 */
public abstract class FeatureActionBase extends Trigger {
  private final StatusModel integrationContext;

  protected FeatureActionBase(@NotNull StatusModel integrationContext) {
    this.integrationContext = integrationContext;
  }

  protected abstract boolean canRun(@NotNull IntegrationStatus integrationStatus, @NotNull HeadInfo headInfo);

  protected abstract void execute(@NotNull RefName refName, @NotNull FeatureContext featureContext, @NotNull ActionEnvironment actionEnvironment);

  // runs with the main branch the status integrates with (else the one the user confirms); nothing on a detached HEAD
  protected void perform(@NotNull FeatureContext featureContext, @NotNull ActionEnvironment actionEnvironment) {
    final HeadInfo head = featureContext.getHeadInfo();
    // On a detached HEAD, nothing happens and no message is shown.
    if (head.getCurrentBranch() != null) {
      // The develop branch name comes from the Git config when head has one, else null. execute
      // runs with the main branch that checkMainBranch hands on.
      MainBranchPage.checkMainBranch(new FeatureRequest(head, featureContext.getStatus(), featureContext.getRefsSnapshot()), new ActionMap(),
        head.getConfig() != null ? GitFlowConfig.readDevelopBranchName(head.getConfig()) : null, getUiContext(),
        main -> execute((RefName)main, featureContext, actionEnvironment));
    }
  }

  // the window the action's dialogs belong to: the active one
  protected @NotNull Callback getUiContext() {
    // Looked up at each call, so dialogs belong to whatever shell is active then. That is null
    // when none is.
    return () -> org.eclipse.swt.widgets.Display.getDefault().getActiveShell();
  }

  @Override
  protected void refreshState() {
    // The context is rebuilt on each refresh, so the enabled state follows the repository loaded
    // now.
    final FeatureContext context = createContext();
    setEnabled(context != null && canRun(context.getStatus(), context.getHeadInfo()));
  }

  @Override
  protected void perform() {
    // Checked again, since the repository may be gone since the last refresh.
    final FeatureContext context = createContext();
    if (context == null) {
      return;
    }
    final StatusModel model = integrationContext;
    perform(context, new ActionEnvironment(() -> model.showView(model.getView(), model.getDetailView()), context.getHeadInfo(),
                                           CommandRunner.getDefault().getTaskRunner()));
  }

  // the active repository's head, refs and integration status; null while none is loaded
  private @Nullable FeatureContext createContext() {
    final RepositoryState state = integrationContext.getRepositoryState();
    final HeadInfo head = state != null ? state.getRepo() : null;
    if (head == null) {
      return null;
    }
    // getFilter supplies the integration status, and getStatus supplies the refs snapshot.
    return new FeatureContext(head, state.getFilter(), state.getStatus());
  }
}
