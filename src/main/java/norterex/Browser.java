// Stand-in: no embedded browser engine is set up here; init only keeps the executor.
package norterex;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.Executor;

public final class Browser {

  /**
   * Volatile, so an executor set by init on one thread is seen by others.
   */
  private static volatile Executor executor;

  private Browser() {
  }

  public static void init(@NotNull Executor executor) {
    Browser.executor = executor;
  }
}
