/*
 * Owns one single-threaded scheduler for periodic jobs and a list of registered job settings, and
 * publishes itself as the global instance when constructed.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.jetbrains.annotations.NotNull;

// Holds the scheduler for periodic jobs and the registered job settings.
public final class JobManager {
  private static JobManager global;

  private final AppLogger log;
  private final ScheduledExecutorService scheduler;
  private final List<JobSettings> jobs = new ArrayList<>();

  public JobManager(@NotNull AppLogger log) {
    this.log = log;
    // One daemon thread named "jobs" runs all scheduled work in turn; as a daemon it does not keep
    // the JVM alive.
    this.scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
      final Thread thread = new Thread(runnable, "jobs");
      thread.setDaemon(true);
      return thread;
    });
    // The global accessor returns whichever instance was constructed last.
    global = this;
  }

  @NotNull
  public static JobManager getGlobal() {
    return global;
  }

  @NotNull
  public ScheduledExecutorService getScheduler() {
    return scheduler;
  }

  /**
   * Synchronized so that concurrent registrations cannot corrupt the shared list.
   */
  public synchronized void register(@NotNull JobSettings job) {
    jobs.add(job);
    log.info("registered jobs: " + jobs.size());
  }
}
