package norterex;

import org.jetbrains.annotations.NotNull;

/** A listener told that its source changed. */
@FunctionalInterface
interface On {
  /**
   * Called with the object that changed, never null.
   */
  void fire(@NotNull Object source);
}
