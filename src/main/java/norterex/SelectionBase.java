package norterex;

import org.jetbrains.annotations.NotNull;

/** A selection that tells its listeners when it changed. */
public abstract class SelectionBase {
  private final ListenerList listeners = new ListenerList();

  // a Runnable, or a Consumer or On of this selection
  public void addListener(@NotNull Object listener) {
    listeners.add(listener);
  }

  public void removeListener(@NotNull Object listener) {
    listeners.remove(listener);
  }

  protected final void fireChanged() {
    // Notifies listeners with this selection as the source.
    listeners.fire(this);
  }
}
