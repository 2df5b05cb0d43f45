package norterex;

import org.jetbrains.annotations.Nullable;

/** A value the actions of a window keep between runs (the hosting account last chosen); cleared with set(null). */
public final class ActionState {
  private @Nullable Object value;

  /**
   * Synchronized, so a value set on one thread is seen by get on another.
   */
  public synchronized @Nullable Object get() {
    return value;
  }

  public synchronized void set(@Nullable Object value) {
    this.value = value;
  }
}
