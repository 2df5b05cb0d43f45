package norterex;

import org.jetbrains.annotations.Nullable;

/** A value handed from one thread to another. */
public final class CommitSuggestion {
  /**
   * Volatile, so a value set on one thread is seen by get on another.
   */
  private volatile Object value;

  public void set(@Nullable Object value) {
    this.value = value;
  }

  public @Nullable Object get() {
    return value;
  }
}
