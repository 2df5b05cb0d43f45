/*
 * Wraps each task so it runs only if still pending when the executor reaches it; clear() empties
 * the pending set, so queued wrappers return without running.
 */
package norterex;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/** Work for the UI thread; clear() drops whatever has not started yet. */
final class UiQueue {
  private final Executor executor;
  private final Set<Runnable> pending = new LinkedHashSet<>();

  UiQueue(@NotNull Executor executor) {
    this.executor = executor;
  }

  void submit(@NotNull Runnable task) {
    // The array lets the wrapper name itself for removal.
    final Runnable[] holder = new Runnable[1];
    holder[0] = () -> {
      synchronized (pending) {
        if (!pending.remove(holder[0])) {
          return;
        }
      }
      task.run();
    };
    synchronized (pending) {
      pending.add(holder[0]);
    }
    executor.execute(holder[0]);
  }

  void clear() {
    synchronized (pending) {
      pending.clear();
    }
  }
}
