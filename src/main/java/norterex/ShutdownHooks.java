package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs named tasks when the JVM shuts down: first the tasks added as {@code early}, then the
 * disposers, then the rest. A failing task is logged and does not stop the others.
 */
public final class ShutdownHooks {
  private static final List<Object[]> EARLY = new ArrayList<>();
  private static final List<Object[]> DISPOSERS = new ArrayList<>();
  private static final List<Object[]> LATE = new ArrayList<>();
  private static boolean installed;

  private ShutdownHooks() {
  }

  public static void add(@NotNull String name, boolean early, @NotNull Runnable task) {
    // Early tasks run before the disposers, all others after them.
    register(early ? EARLY : LATE, name, task);
  }

  public static void addDisposer(@NotNull String name, @NotNull Runnable task) {
    register(DISPOSERS, name, task);
  }

  private static synchronized void register(List<Object[]> list, String name, Runnable task) {
    list.add(new Object[]{name, task});
    if (!installed) {
      // A single JVM hook is added on the first registration; it runs all tasks one after another
      // in one thread.
      installed = true;
      Runtime.getRuntime().addShutdownHook(new Thread(ShutdownHooks::runAll, "shutdown hooks"));
    }
  }

  private static void runAll() {
    final List<Object[]> all = new ArrayList<>();
    // Takes a snapshot under the lock; tasks added after this point are not run.
    synchronized (ShutdownHooks.class) {
      all.addAll(EARLY);
      all.addAll(DISPOSERS);
      all.addAll(LATE);
    }
    for (Object[] hook : all) {
      try {
        ((Runnable)hook[1]).run();
      } catch (Throwable t) {
        LogFactory.getLogger("norterex.system").error("shutdown hook '" + hook[0] + "' failed", t);
      }
    }
  }
}
