package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Listeners of one event; fire tells each of them, in the order they were added. */
final class ListenerList {
  /**
   * Copy-on-write, so a listener may add or remove listeners during fire; such a change applies
   * from the next fire.
   */
  private final List<Object> listeners = new CopyOnWriteArrayList<>();

  /** Adds a listener: an {@link On}, a {@link Consumer} of the source or a {@link Runnable}. */
  void add(@NotNull Object listener) {
    listeners.add(listener);
  }

  void attach(@NotNull Consumer<Object> listener) {
    listeners.add(listener);
  }

  /**
   * Removes by equals, so a lambda must be removed through the same instance that was added.
   */
  void remove(@NotNull Object listener) {
    listeners.remove(listener);
  }

  @SuppressWarnings("unchecked")
  void fire(@NotNull Object source) {
    // Types are checked in this order: an object that is both a Consumer and a Runnable is called
    // only as a Consumer.
    for (Object listener : listeners) {
      if (listener instanceof On) {
        ((On) listener).fire(source);
      } else if (listener instanceof Consumer) {
        ((Consumer<Object>) listener).accept(source);
      } else if (listener instanceof ModelListener) {
        ((ModelListener) listener).selectionChanged(source);
      } else if (listener instanceof Runnable) {
        ((Runnable) listener).run();
      } else {
        // Any other type fails here when fired, not when added.
        throw new IllegalStateException("unknown listener " + listener);
      }
    }
  }
}
