package norterex;

/** Whether the native renderer is present and usable on this system. */
public final class RendererStatus {

  private final boolean available;
  private final boolean compatible;

  /**
   * Two separate flags; compatible is passed independently of available.
   */
  public RendererStatus(boolean available, boolean compatible) {
    this.available = available;
    this.compatible = compatible;
  }

  public boolean isAvailable() {
    return available;
  }

  public boolean isCompatible() {
    return compatible;
  }
}
