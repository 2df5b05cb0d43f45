package norterex;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/** Runs the background tasks of repositories, one after the other, now or after a delay. */
public final class Group {
  /**
   * One thread runs the tasks in order, never two at once; as a daemon it doesn't keep the program
   * from exiting.
   */
  private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
    final Thread thread = new Thread(runnable, "repository tasks");
    thread.setDaemon(true);
    return thread;
  });

  public void execute(@NotNull Runnable task) {
    executor.execute(task);
  }

  /**
   * Delayed tasks share that thread, so a task that falls due waits behind the one running.
   */
  public void schedule(long delayMillis, @NotNull Runnable task) {
    executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
  }
}
