/*
 * Hands each task to a cached thread pool whose threads are daemons named background-1,
 * background-2 and so on, so idle threads are reused and none of them keeps the JVM from exiting.
 */
package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

// Runs tasks on pooled daemon threads.
public final class BackgroundExecutor implements Executor {
  private final AtomicInteger count = new AtomicInteger();
  private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
    final Thread thread = new Thread(runnable, "background-" + count.incrementAndGet());
    thread.setDaemon(true);
    return thread;
  });

  @Override
  public void execute(@NotNull Runnable command) {
    pool.execute(command);
  }
}
