package norterex;

import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// What the application's parts share: environment, settings, notifications, executor, display.
public final class AppContext {
  private final AppEnvironment appEnv;
  private final SettingsModel settings;
  private final NotificationCenter notifications;
  private final RefreshProblemListener problems;
  private final Executor executor;
  private final Display display;
  private ScheduledExecutorService scheduler;
  private RepositoryOpener repositoryOpener;

  public AppContext(@NotNull AppEnvironment appEnv, @NotNull SettingsModel settings, @NotNull NotificationCenter notifications, @NotNull Executor executor, @NotNull Display display) {
    this.appEnv = appEnv;
    this.settings = settings;
    this.notifications = notifications;
    // Built here over the same notification center the context holds.
    problems = new RefreshProblemNotifier(notifications);
    this.executor = executor;
    this.display = display;
  }

  // the shared background executor
  public @NotNull AppEnvironment getAppEnvironment() {
    return appEnv;
  }

  public @NotNull Executor getSettings() {
    return executor;
  }

  // for delayed work such as merging file events
  public synchronized @NotNull ScheduledExecutorService getScheduler() {
    // Created on first use; synchronized so two threads cannot create two schedulers.
    if (scheduler == null) {
      scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        final Thread thread = new Thread(r, "app-scheduler");
        // Daemon, so a pending task does not keep the JVM running at exit.
        thread.setDaemon(true);
        return thread;
      });
    }
    return scheduler;
  }

  public @NotNull FileSystem getFileSystem() {
    // Always the default file system.
    return FileSystems.getDefault();
  }

  // the Git executable of the settings, else "git" from the PATH
  public @NotNull Path getGitPath() {
    final Path path = settings.getAppSettings().getGitSettings().getGitExecutable();
    // A bare relative name, left for process launch to resolve.
    return path != null ? path : Paths.get("git");
  }

  public synchronized @NotNull RepositoryOpener getRepositoryOpener() {
    if (repositoryOpener == null) {
      // Built once with the Git path of that moment; a later change of the setting does not reach
      // it.
      repositoryOpener = new RepositoryOpener(getGitPath());
    }
    return repositoryOpener;
  }

  // tells the user the problems the refresh checks of the repositories find
  public @NotNull RefreshProblemListener getProblems() {
    return problems;
  }

  // Git for the views of the repository windows
  public @NotNull GitServices getServices() {
    // A new GitServices on every call.
    return new GitServices(this);
  }

  // the Git executable commands of the window of callback run with
  public @NotNull GitExecutable getExecutor(boolean interactive, @NotNull Callback callback) {
    // Built from the current Git path with an empty environment and the default runner, charset
    // and listener.
    return new GitExecutable(getGitPath(), Collections.emptyMap(), ProcessRunner.DEFAULT, CharsetProvider.DEFAULT, CommandListener.DEFAULT);
  }
}
