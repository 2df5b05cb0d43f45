/*
 * Starts a daemon thread that repeatedly takes every thread's stack and counts the top frame of
 * each runnable one in a shared map. At shutdown a hook logs the 30 most frequent frames. The map
 * is guarded by its own lock because the sampler writes it while the hook reads it.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

/** A sampling profiler: counts the top stack frames of runnable threads and logs them on exit. */
public final class Profiler {
  private static final Map<String, Integer> SAMPLES = new HashMap<>();

  private Profiler() {
  }

  public static void start() {
    final Thread sampler = new Thread(() -> {
      while (!Thread.currentThread().isInterrupted()) {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
          final StackTraceElement[] stack = entry.getValue();
          // The sampler skips itself, and empty stacks are ignored since they have no top frame.
          if (entry.getKey() != Thread.currentThread() && entry.getKey().getState() == Thread.State.RUNNABLE && stack.length > 0) {
            synchronized (SAMPLES) {
              SAMPLES.merge(stack[0].toString(), 1, Integer::sum);
            }
          }
        }
        ThreadUtil.sleep(0.05);
      }
    }, "profiler");
    // As a daemon it does not keep the JVM running.
    sampler.setDaemon(true);
    sampler.start();
    ShutdownHooks.add("profiler", false, () -> {
      final AppLogger log = LogFactory.getLogger("norterex.profiler");
      synchronized (SAMPLES) {
        // Sorted by count, highest first, and cut to 30 lines, each giving the count and then the
        // frame.
        SAMPLES.entrySet().stream()
          .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
          .limit(30)
          .forEach(e -> log.info(e.getValue() + " " + e.getKey()));
      }
    });
  }
}
