package norterex;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the background jobs of a window's actions one after the other; a failure goes to the command output and
 * the Output dialog, a result runs on the UI thread for the window.
 */
public final class ActionExecutor {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.action.executor");

  private final EnvironmentFactory environments;
  private final Executor executor;
  private final Callback window;
  private final java.util.function.BiConsumer<GitException, Callback> onFailure;
  /**
   * The last queued job. Each new job chains after it, so jobs run one at a time.
   */
  private CompletableFuture<Void> last = CompletableFuture.completedFuture(null);

  ActionExecutor(@NotNull EnvironmentFactory environments, @NotNull Executor executor, @NotNull Callback window,
                 @NotNull java.util.function.BiConsumer<GitException, Callback> onFailure) {
    this.environments = environments;
    this.executor = executor;
    this.window = window;
    this.onFailure = onFailure;
  }

  // runs the job after the jobs before it
  public synchronized void execute(@NotNull ActionJob job) {
    // Exceptions are caught inside, so the stage completes normally. An exceptional stage would
    // skip every later job.
    last = last.thenRunAsync(() -> {
      try {
        // No progress display and a no-op cancel flag: nothing cancels these jobs.
        final ActionResult result = job.run(environments, new ProgressMonitor((ProgressDisplay) null), CancelFlag.NO_OP, window);
        if (result != null) {
          // The result runs later on the UI thread. The next job may start before it does.
          SwtUtil.asyncExec(() -> result.run(window));
        }
      } catch (GitException e) {
        LOG.warn("Action failed: " + e.getMessage());
        onFailure.accept(e, window);
      } catch (RuntimeException e) {
        LOG.error("Action failed", e);
      }
    }, executor);
  }

  public void schedule(@NotNull ActionJob job) {
    execute(job);
  }

  // runs a command on the repository of its view; title names it in the output
  public void schedule(@NotNull BaseView command, @NotNull HelpTopic title) {
    execute((environments, monitor, cancel, window) -> {
      LOG.info("Running " + title);
      // Runs on the executor thread, after all earlier jobs.
      final ConfigReader session = environments.open(command.getHost());
      return command.run(session, environments.getGit(), environments.getOutput(), monitor, cancel, null);
    });
  }
}
