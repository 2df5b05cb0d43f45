/*
 * Carries what a graph build hands on; assemble pairs a new GraphHolder with the log listener.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What a graph build hands on with its result: the holder for the view and the listener of new logs.
 */
class BuildContext {
  @Nullable private final PathTracker pathTracker;
  private final NewLogListener listener;
  @Nullable private final NewLogEvent event;
  private final boolean filtered;
  private final long[] holderWaitMillis;

  BuildContext(@Nullable PathTracker pathTracker, NewLogListener listener, @Nullable NewLogEvent event, boolean filtered,
               long[] holderWaitMillis) {
    this.pathTracker = pathTracker;
    this.listener = listener;
    this.event = event;
    this.filtered = filtered;
    this.holderWaitMillis = holderWaitMillis;
  }

  /**
   * Throws before any work if cancelled. Otherwise the time taken to create the holder is added to
   * holderWaitMillis[0], which is skipped for an empty array, so one array can sum waits across
   * builds.
   */
  LicenseResult<GraphHolder, NewLogListener> assemble(CancelFlag cancel) throws CommandCancelledException {
    if (cancel.isCancelled()) {
      throw new CommandCancelledException();
    }
    final long start = System.currentTimeMillis();
    final GraphHolder holder = new GraphHolder();
    if (holderWaitMillis.length > 0) {
      holderWaitMillis[0] += System.currentTimeMillis() - start;
    }
    return new LicenseResult<>(holder, listener);
  }
}
