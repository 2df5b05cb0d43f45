package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a repository window's background tasks one after the other on the shared executor; the
 * listeners hear on the UI thread when the queue starts and when it has run dry.
 */
final class TaskQueue implements TaskRunner {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.std.taskQueue");

  @NotNull private final Executor executor;
  @NotNull private final TaskProgress progress;
  @NotNull private final CancelFlag cancelFlag;
  @NotNull private final Scheduler scheduler;
  private final Deque<Runnable> tasks = new ArrayDeque<>();
  private final List<TaskListener> listeners = new ArrayList<>();
  private boolean running;
  private boolean disposed;

  TaskQueue(@NotNull Executor executor, @NotNull TaskProgress progress, @NotNull CancelFlag cancelFlag, @NotNull Scheduler scheduler) {
    this.executor = executor;
    this.progress = progress;
    this.cancelFlag = cancelFlag;
    this.scheduler = scheduler;
  }

  /**
   * Add listeners before the first submit; the list is iterated from the scheduler without a lock.
   */
  void addListener(@NotNull TaskListener listener) {
    listeners.add(listener);
  }

  @Override
  public void submit(@NotNull Runnable task) {
    final boolean start;
    synchronized (tasks) {
      if (disposed) {
        return;
      }
      tasks.add(task);
      // Only the submit that finds the queue idle starts a worker; later ones just enqueue, so
      // tasks run one at a time, in order.
      start = !running;
      running = true;
    }
    if (start) {
      scheduler.execute(() -> listeners.forEach(TaskListener::onBegin));
      executor.execute(this::runAll);
    }
  }

  void dispose() {
    synchronized (tasks) {
      // After this, submit drops tasks; a running task finishes and the worker stops at the
      // emptied queue.
      disposed = true;
      tasks.clear();
    }
  }

  private void runAll() {
    while (true) {
      final Runnable task;
      synchronized (tasks) {
        // a disposed window or a cancel drops what is still queued
        task = progress.isDisposed() || cancelFlag.isCancelled() ? null : tasks.poll();
        if (task == null) {
          // running is cleared under the same lock submit checks, so a task added afterwards
          // starts a new worker instead of being stranded.
          tasks.clear();
          running = false;
          break;
        }
      }
      try {
        task.run();
      } catch (RuntimeException e) {
        LOG.error("task failed", e);
      }
    }
    scheduler.execute(() -> listeners.forEach(TaskListener::onEnd));
  }
}
