package norterex;

/** State of a local branch towards its upstream. */
public final class BranchFlags implements TrackingStatus {
  private final boolean tracking;
  private final boolean differentName;
  private final boolean gone;
  private final boolean pending;

  public BranchFlags(boolean tracking, boolean differentName, boolean gone, boolean pending) {
    this.tracking = tracking;
    this.differentName = differentName;
    this.gone = gone;
    this.pending = pending;
  }

  public boolean isTracking() {
    return tracking;
  }

  public boolean isDifferentName() {
    return differentName;
  }

  // the configured upstream no longer exists
  public boolean isGone() {
    return gone;
  }

  // no upstream configured but a same-named branch exists on the remote
  public boolean isPending() {
    return pending;
  }

  /**
   * The TrackingStatus methods below read the same flags: broken is gone, and missing config is
   * pending.
   */
  @Override
  public boolean isBroken() {
    return gone;
  }

  @Override
  public boolean hasDifferentName() {
    return differentName;
  }

  @Override
  public boolean isConfigMissing() {
    return pending;
  }
}
