package norterex;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the commands of the repository windows in the background with the Git executable; it keeps the output of
 * the latest command for the Output dialog and opens that dialog for a failed command when the user wants it.
 */
public final class CommandRunner {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.command.runner");
  /**
   * Volatile so a runner set on one thread is seen by background threads without locking.
   */
  private static volatile @Nullable CommandRunner defaultRunner;

  private final RepositoryOpener opener;
  private final GitExecutable git;
  private final Executor executor;
  private final SettingsStore options;
  private final WindowSettings settings;
  private final CommandOutputSink output;
  private final OutputController controller;
  private volatile @Nullable OutputPanel panel;

  public CommandRunner(@NotNull Path gitPath, @NotNull Executor executor, @NotNull SettingsStore options, @NotNull WindowSettings settings) {
    this.opener = new RepositoryOpener(gitPath);
    this.git = new GitExecutable(gitPath, new java.util.HashMap<>(), ProcessRunner.DEFAULT, CharsetProvider.DEFAULT, CommandListener.DEFAULT);
    this.executor = executor;
    this.options = options;
    this.settings = settings;
    // Refreshes the Output dialog only while one is open; panel is read once so it cannot turn
    // null between check and use.
    this.output = new CommandOutputSink(() -> {
      final OutputPanel open = panel;
      if (open != null) {
        open.getRefreshTask().run();
      }
    });
    this.controller = new OutputController(output);
  }

  // the runner of the application, set when the application's services are made
  public static @NotNull CommandRunner getDefault() {
    final CommandRunner runner = defaultRunner;
    if (runner == null) {
      // Calling before setDefault is a setup error and fails at once rather than as a later null.
      throw new IllegalStateException("The application's command runner has not been made yet");
    }
    return runner;
  }

  public static void setDefault(@NotNull CommandRunner runner) {
    defaultRunner = runner;
  }

  public @NotNull GitExecutable getGit() {
    return git;
  }

  // the output of the latest command
  public @NotNull CommandOutputSink getOutput() {
    return output;
  }

  /**
   * Runs the command on the repository of its view; its result runs on the UI thread for callback. A failure goes
   * to the output (and opens the Output dialog if the user wants that); onChange is told of changes.
   */
  public @NotNull CompletableFuture<Void> run(@NotNull BaseView command, @Nullable Callback callback, @Nullable Runnable onChange) {
    // A view without a work tree fails here on the caller's thread, before anything runs in the
    // background.
    final Path workTree = Preconditions.checkNotNull(command.getHost().getWorkTree());
    // Cleared before the job starts, so the output shows this command's lines.
    output.clearOutput();
    return CompletableFuture.runAsync(() -> {
      final ConfigReader session = opener.open(workTree, OpenMode.DEFAULT);
      try {
        // No progress display and a no-op cancel flag, so this command cannot be cancelled from
        // here.
        final ActionResult result = command.run(session, git, output, new ProgressMonitor((ProgressDisplay) null), CancelFlag.NO_OP, onChange);
        if (result != null) {
          // The result is delivered on the UI thread; a null result delivers nothing and callback
          // is not called.
          SwtUtil.asyncExec(() -> result.run(callback));
        }
      } catch (GitException e) {
        LOG.warn(command.getClass().getSimpleName() + " failed: " + e.getMessage());
        // Only GitException is reported; any other exception completes the returned future
        // exceptionally.
        reportFailure(e, callback);
      } finally {
        // The session is closed on every path, failures included.
        session.close();
      }
    }, executor);
  }

  /** Runs the task in the background; its result runs on the UI thread for callback. */
  public @NotNull CompletableFuture<Void> run(@NotNull BaseTask task, @Nullable Callback callback) {
    return CompletableFuture.runAsync(() -> {
      final ActionResult result = task.run(new ProgressDisplay() {
        @Override
        public void setText(@NotNull String text) {
          // Progress text goes only to the debug log; numeric progress is dropped.
          LOG.debug(text);
        }

        @Override
        public void setProgress(long done, long total) {
        }
      }, CancelFlag.NO_OP);
      if (result != null) {
        SwtUtil.asyncExec(() -> result.run(callback));
      }
    }, executor);
  }

  // runs tasks of window actions in the background
  public @NotNull TaskRunner getTaskRunner() {
    // Window tasks share the executor of the commands.
    return executor::execute;
  }

  // the executor of the background jobs of window actions, for the window of callback
  public @NotNull ActionExecutor getExecutor(@NotNull Callback window) {
    return new ActionExecutor(new EnvironmentFactory(opener, git, output), executor, window, this::reportFailure);
  }

  private void reportFailure(@NotNull GitException e, @Nullable Callback callback) {
    output.output.reportFailure(e, false);
    // Opens the dialog only for a window and when the setting asks, later on the UI thread since
    // this may run in the background.
    if (callback != null && OutputPanel.isShowForFailedCommand(settings)) {
      SwtUtil.asyncExec(() -> showOutput(callback));
    }
  }

  /** Opens the Output dialog for the window of callback (UI thread). */
  public void showOutput(@NotNull Callback callback) {
    OutputPanel open = panel;
    // A closed dialog is replaced by a new one for this window.
    if (open == null || open.isClosed()) {
      open = new OutputPanel(controller, options, settings, ParentWindow.of(callback));
      panel = open;
    }
    open.open();
    // the dialog's options (word wrap, show for failed command) are kept when it closes
    final org.eclipse.swt.widgets.Shell shell = open.getShell();
    // The marker stops the save listener from being added again each time the same dialog is
    // shown.
    if (shell != null && shell.getData("norterex.savesOptions") == null) {
      shell.setData("norterex.savesOptions", Boolean.TRUE);
      shell.addListener(org.eclipse.swt.SWT.Dispose, e -> {
        // Saved when the dialog is disposed, so option changes made in it survive.
        options.save(false);
        settings.save(false);
      });
    }
  }
}
