package norterex;

import org.jetbrains.annotations.NotNull;

/** Holds the current ref source; the source can be switched. */
public final class RefSourceHolder {
  /**
   * volatile, so a switched source is seen by other threads without locking.
   */
  @NotNull private volatile RefSource current;

  public RefSourceHolder(@NotNull RefSource current) {
    this.current = current;
  }

  @NotNull
  public RefSource getCurrent() {
    return current;
  }

  public void setCurrent(@NotNull RefSource current) {
    this.current = current;
  }
}
