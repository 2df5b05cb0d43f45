package norterex;

import org.jetbrains.annotations.NotNull;

/** One setting of the application, read and changed in memory; its key names it in the system properties. */
public final class Setting<T> {
  @NotNull private final String key;
  /**
   * Volatile so a value set on one thread is seen by readers on other threads.
   */
  private volatile T value;

  public Setting(@NotNull String key, T value) {
    this.key = key;
    this.value = value;
  }

  @NotNull
  public String getKey() {
    return key;
  }

  public T a() {
    return value;
  }

  public void set(T value) {
    this.value = value;
  }
}
