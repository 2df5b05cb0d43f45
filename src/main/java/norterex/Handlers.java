package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** What a window runs after an action of it changed the repository (refresh of views, notifications). */
public final class Handlers {
  /**
   * Handlers may be added during fire(); those added then run only on a later fire.
   */
  private final List<Runnable> handlers = new java.util.concurrent.CopyOnWriteArrayList<>();

  public void add(@NotNull Runnable handler) {
    handlers.add(handler);
  }

  public void fire() {
    for (Runnable handler : handlers) {
      handler.run();
    }
  }
}
