package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository of a window for its commands: the configured Git executable, and a refresh of the
 * window's model through its actions.
 */
final class WindowRepositoryProvider implements RepositoryProvider {
  private final com.miratra.norterex.AppContext settings;
  private final RepoActions actions;
  private final Callback callback;

  WindowRepositoryProvider(@NotNull com.miratra.norterex.AppContext settings, @NotNull RepoActions actions, @NotNull Callback callback) {
    this.settings = settings;
    this.actions = actions;
    this.callback = callback;
  }

  @Override
  public @NotNull GitExecutable getGitExecutable() {
    // Asked on each call and not kept, with the window's callback.
    return settings.getModelContext().getExecutor(false, callback);
  }

  @Override
  public void refresh() {
    // Handed to SwtUtil.asyncExec, not run inline.
    SwtUtil.asyncExec(actions::refreshModel);
  }
}
