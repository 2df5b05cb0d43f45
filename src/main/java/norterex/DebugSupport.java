package norterex;

import org.jetbrains.annotations.NotNull;

/** The debug items, present when the system property norterex.debug is set; an event activates one. */
public class DebugSupport {
  /**
   * Read once when the class loads, so setting the property later has no effect.
   */
  public static final boolean ENABLED = Boolean.getBoolean("norterex.debug");

  private final @NotNull Runnable job;

  public DebugSupport(@NotNull Runnable job) {
    this.job = job;
  }

  public void activate() {
    job.run();
  }
}
