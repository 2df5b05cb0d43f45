/*
 * Runs queued tasks in submission order, one at a time, on the given executor. running is true
 * while a drain loop is scheduled or active, and both it and the deque are guarded by the tasks
 * lock.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/** Runs background steps one after another on an executor. */
final class BackgroundQueue {
  private final Executor executor;
  private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
  private boolean running;

  BackgroundQueue(@NotNull Executor executor) {
    this.executor = executor;
  }

  void submit(@NotNull Runnable task) {
    synchronized (tasks) {
      tasks.add(task);
      if (running) {
        return;
      }
      running = true;
    }
    // Scheduled outside the lock so the executor call never runs while holding it.
    executor.execute(this::runAll);
  }

  private void runAll() {
    for (; ; ) {
      final Runnable task;
      synchronized (tasks) {
        task = tasks.poll();
        if (task == null) {
          // Cleared under the same lock as the empty poll, so a concurrent submit either finds
          // running true and its task is polled, or finds it false and starts a new loop.
          running = false;
          return;
        }
      }
      try {
        task.run();
      } catch (RuntimeException e) {
        // A failing task is logged and the loop goes on with the next one.
        ModelManager.LOG.warn("background step failed: " + e.getMessage(), e);
      }
    }
  }
}
