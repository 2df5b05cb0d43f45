package norterex;

import org.jetbrains.annotations.NotNull;

/** Gets ref events one by one, each added or removed, and writes them into content; done stops the events. */
interface RefVisitor<T> {
  void handle(@NotNull T event, boolean add, @NotNull Content content);

  /**
   * Once this is true, no more events are passed to handle.
   */
  boolean isDone();
}
