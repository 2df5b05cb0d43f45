package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A mutable slot for one value, for results set from inside callbacks.
 */
public final class Sink<T> implements java.util.function.Consumer<T> {
  /**
   * Null until set, unless the constructor is given a value.
   */
  private @Nullable T value;

  public Sink() {
  }

  public Sink(@Nullable T value) {
    this.value = value;
  }

  public void set(@Nullable T value) {
    this.value = value;
  }

  @Override
  public void accept(@Nullable T value) {
    set(value);
  }

  /**
   * get, current and getValue all return the same slot.
   */
  public @Nullable T get() {
    return value;
  }

  public @Nullable T current() {
    return value;
  }

  public @Nullable T getValue() {
    return value;
  }
}
