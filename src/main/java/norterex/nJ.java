/*
 * Keeps listeners and hands each one the view whose auto-refresh setting changed, in the order
 * they were added.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Tells the views that an auto-refresh setting changed. */
public final class nJ {
  /**
   * Copy-on-write lets a listener be added while a() iterates; that pass does not see the new
   * listener.
   */
  private final List<Consumer<oi>> listeners = new CopyOnWriteArrayList<>();

  public void addListener(@NotNull Consumer<oi> listener) {
    listeners.add(listener);
  }

  public void a(@NotNull oi view) {
    for (Consumer<oi> listener : listeners) {
      listener.accept(view);
    }
  }
}
