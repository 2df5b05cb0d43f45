package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens the clone wizard (Git, SVN or a local repository) for a window; the clone it makes goes to opener. */
final class CloneWizards {
  // runs the wizard's work for windows that have no executor of their own
  private static final Executor BACKGROUND = java.util.concurrent.Executors.newCachedThreadPool(runnable -> {
    final Thread thread = new Thread(runnable, "clone wizard");
    // Daemon threads, so a wizard still working does not keep the program from exiting.
    thread.setDaemon(true);
    return thread;
  });

  private CloneWizards() {
  }

  /** The wizard of a window without executor; the wizard's choices are kept in the clone settings' store. */
  @NotNull
  static SvnCloneTask open(@NotNull Callback parent, @Nullable String url, @NotNull RepoSet repositories, @NotNull GitProvider git,
                           @NotNull CloneSettings cloneSettings, @NotNull Consumer<Path> opener) {
    final SettingsStore kept = cloneSettings.getStore();
    // without a store of the settings, the choices are kept in memory (this store is never saved)
    final SettingsStore store = kept != null ? kept : new SettingsStore(Path.of(System.getProperty("user.home"), ".norterex-clone.yml"));
    return open(parent, url, repositories, git, cloneSettings, store, BACKGROUND, opener);
  }

  /** url: the source to show first, null for none. Call on the UI thread. */
  @NotNull
  static SvnCloneTask open(@NotNull Callback parent, @Nullable String url, @NotNull RepoSet repositories, @NotNull GitProvider git,
                           @NotNull CloneSettings cloneSettings, @NotNull SettingsStore uiState, @NotNull Executor executor,
                           @NotNull Consumer<Path> opener) {
    final List<String> sources = new ArrayList<>();
    // A null url becomes an empty entry, so the list always holds one item.
    sources.add(url != null ? url : "");
    final CloneOptions options = new CloneOptions(cloneSettings);
    final SvnCloneTask wizard = new SvnCloneTask(url, null, repositories, git, new TitleView("Clone"), new TaskHost(executor, git),
                                                 new RepositorySettings(), sources, true, false, new NotificationService(), options, uiState,
                                                 executor, parent);
    // Set before open, so the handler is in place whenever the wizard finishes.
    wizard.setResultHandler(target -> {
      // The parent is remembered before the clone opens, and it becomes the default for the next
      // clone.
      options.rememberTarget(target);
      opener.accept(target);
    });
    wizard.open();
    // Returned so the caller can reach the open wizard.
    return wizard;
  }
}
