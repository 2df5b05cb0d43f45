package norterex;

/** Whether the views show tooltips, and after how long. */
public final class TooltipConfiguration {
  /**
   * Volatile so other threads see updates. The two fields are written separately, so a reader may
   * see the new enabled value with the old delay.
   */
  private volatile boolean enabled = true;
  private volatile int delayMillis = 500;

  public boolean isEnabled() {
    return enabled;
  }

  public int getDelayMillis() {
    return delayMillis;
  }

  public void set(boolean enabled, int delayMillis) {
    this.enabled = enabled;
    this.delayMillis = delayMillis;
  }
}
