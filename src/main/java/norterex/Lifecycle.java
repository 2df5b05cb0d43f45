/*
 * Holds one volatile flag and notifies the registered listeners, in registration order, on the
 * thread that changes it.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Whether a window is active (shown and working); listeners hear each change. */
public final class Lifecycle {
  /**
   * Copy-on-write lets a listener be added while another thread is notifying, without a
   * ConcurrentModificationException.
   */
  private final List<java.util.function.Consumer<Boolean>> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
  private volatile boolean active;

  public Lifecycle(boolean active) {
    this.active = active;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    // Setting the current value returns early, so listeners hear only real changes.
    if (this.active == active) {
      return;
    }
    this.active = active;
    for (java.util.function.Consumer<Boolean> listener : listeners) {
      listener.accept(active);
    }
  }

  public void addChangeListener(@NotNull java.util.function.Consumer<Boolean> listener) {
    listeners.add(listener);
  }
}
