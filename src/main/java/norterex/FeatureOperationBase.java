package norterex;

import org.jetbrains.annotations.NotNull;

/** A menu action of the feature workflow that works in the background on the active repository, offered as its integration status allows. */
public abstract class FeatureOperationBase extends Trigger {
  private final StatusModel statusModel;

  protected FeatureOperationBase(@NotNull StatusModel statusModel) {
    this.statusModel = statusModel;
  }

  protected abstract boolean isFinishable(@NotNull IntegrationStatus status, @NotNull HeadInfo head);

  protected abstract void execute(@NotNull RefName mainBranch, @NotNull FeatureRequest request, @NotNull ActionContext context);

  // the window of the action's dialogs: the active one
  protected @NotNull Callback getPreferences() {
    // Looked up at each call, so dialogs belong to the shell active then.
    return () -> org.eclipse.swt.widgets.Display.getDefault().getActiveShell();
  }

  // tells the window to read the repository again after refs changed
  @NotNull ChangeNotifier getChangeNotifier() {
    // Both arguments are ignored. The refresh is posted to the UI thread.
    return (repository, refs) -> SwtUtil.asyncExec(statusModel::refresh);
  }

  // what the message panels of the action's dialogs use: the commit editor settings, Git, a refresh of the window
  @NotNull ActionContext2 getCommitContext() {
    // A new context is built on each call.
    final com.miratra.norterex.AppContext app = com.miratra.norterex.AppContext.getInstance();
    return new CommitViewContext(app, new RepositoryProvider() {
      @Override
      public @NotNull GitExecutable getGitExecutable() {
        return app.getModelContext().getExecutor(false, getPreferences());
      }

      @Override
      public void refresh() {
        SwtUtil.asyncExec(statusModel::refresh);
      }
    });
  }

  @Override
  protected void refreshState() {
    final RepositoryState state = statusModel.getRepositoryState();
    // Disabled unless the repository, its head and its integration status are all loaded.
    setEnabled(state != null && state.getRepo() != null && state.getFilter() != null && isFinishable(state.getFilter(), state.getRepo()));
  }

  // runs with the main branch the status integrates with; nothing on a detached HEAD
  @Override
  protected void perform() {
    final RepositoryState state = statusModel.getRepositoryState();
    final HeadInfo head = state != null ? state.getRepo() : null;
    final IntegrationStatus status = state != null ? state.getFilter() : null;
    // Unlike FeatureActionBase, it asks for nothing. Without an integration target, nothing
    // happens.
    if (head != null && status != null && status.getTarget() != null && head.getCurrentBranch() != null) {
      // getStatus supplies the refs snapshot that becomes the branch info.
      execute(status.getTarget(), new FeatureRequest(head, status, state.getStatus()), new ActionMap());
    }
  }
}
