package norterex;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** A task that runs after a delay; each run decides whether and when it runs again. */
public final class PeriodicTask {
  /**
   * One daemon thread serves all tasks, so a slow action delays the others and none keeps the JVM
   * alive.
   */
  private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
    final Thread thread = new Thread(r, "periodic-task");
    thread.setDaemon(true);
    return thread;
  });

  private final Consumer<PeriodicTask> action;
  private volatile long delayMillis;

  private PeriodicTask(long delayMillis, @NotNull Consumer<PeriodicTask> action) {
    this.delayMillis = delayMillis;
    this.action = action;
  }

  @NotNull
  public static PeriodicTask start(long delayMillis, @NotNull Consumer<PeriodicTask> action) {
    final PeriodicTask task = new PeriodicTask(delayMillis, action);
    task.schedule();
    return task;
  }

  /**
   * Takes effect at the next schedule call. A run already queued keeps its delay.
   */
  public void setDelay(long delayMillis) {
    this.delayMillis = delayMillis;
  }

  /** Runs the action once more after the current delay. */
  public void schedule() {
    // Each call queues exactly one run, so the action must call schedule itself to repeat.
    scheduler.schedule(() -> action.accept(this), delayMillis, TimeUnit.MILLISECONDS);
  }
}
