package norterex;

/** Called by a graph table when its rows changed. */
@FunctionalInterface
interface ContentCallback {
  /**
   * Called after the rows changed, not before.
   */
  void contentChanged();
}
