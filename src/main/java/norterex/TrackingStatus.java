package norterex;

/** How a local branch tracks its upstream. */
interface TrackingStatus {
  boolean isTracking();

  // the configured upstream is gone
  boolean isBroken();

  // the upstream has another name than the branch
  boolean hasDifferentName();

  // no upstream configured although the remote has a branch of the same name
  boolean isConfigMissing();
}
