package norterex;

import org.jetbrains.annotations.Nullable;

/** Defaults of a graph build; text is what the build reports as its current step. */
public final class Defaults {
  public static final Defaults DEFAULT = new Defaults();

  /**
   * Volatile, so a write is visible to other threads without locking.
   */
  private volatile String text;

  public void setText(@Nullable String text) {
    this.text = text;
  }
}
