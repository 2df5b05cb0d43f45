package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the commit view and its message panels of a repository window use: the window's repository, the
 * message editor settings, the log choice dialog, the warnings store and the settings registry.
 */
final class CommitViewContext implements ActionContext2 {
  private final com.miratra.norterex.AppContext settings;
  private final RepositoryProvider repository;
  /**
   * One dialog log view per context, returned on every call.
   */
  private final LogView selection = new DialogLogView();
  @Nullable private RepositoryRefresher refresher;

  CommitViewContext(@NotNull com.miratra.norterex.AppContext settings, @NotNull RepositoryProvider repository) {
    this.settings = settings;
    this.repository = repository;
  }

  @Override
  public @NotNull RepositoryProvider getRepository() {
    return repository;
  }

  @Override
  public @NotNull CommitContext getConsole() {
    // getConsole returns the commit editor settings of the application context.
    return settings.getCommitEditorSettings();
  }

  @Override
  public @Nullable LogView getSelection() {
    return selection;
  }

  /** The window's task queue for repository actions; the window sets it when it has one. */
  @Override
  public @NotNull RepositoryRefresher getRepositoryRefresher() {
    // Throws until setRepositoryRefresher has been called.
    return Preconditions.checkNotNull(refresher);
  }

  void setRepositoryRefresher(@NotNull RepositoryRefresher refresher) {
    this.refresher = refresher;
  }

  @Override
  public @NotNull SettingsStore getConflictWarning() {
    // getConflictWarning returns the global settings of the view config, used as the warnings
    // store.
    return settings.getViewConfig().getGlobalSettings();
  }

  @Override
  public @NotNull SettingsRegistry getSuggestionKind() {
    return settings.getSettingsRegistry();
  }
}
