package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A mutable slot for one value, for results set from inside callbacks.
 */
public final class Sink {
  private @Nullable Object value;

  public void set(@Nullable Object value) {
    this.value = value;
  }

  public @Nullable Object get() {
    return value;
  }
}
