/*
 * Runs a refresh of the target revision on the calling thread without cancellation, then hands the
 * resulting UI action, if there is one, to the scheduler. Any GitException or runtime failure is
 * logged and dropped, so nothing is scheduled after one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs one model refresh in the background and installs its result on the UI thread. */
final class RefreshRunnable implements Runnable {
  private final ModelManager manager;
  private final Scheduler scheduler;
  private final RevisionSpec target;

  RefreshRunnable(@NotNull ModelManager manager, @NotNull Scheduler scheduler, @NotNull RevisionSpec target) {
    this.manager = manager;
    this.scheduler = scheduler;
    this.target = target;
  }

  @Override
  public void run() {
    // The callback is taken once, so the same instance reaches both runRefresh and the action.
    final Callback callback = scheduler.getCallback();
    try {
      final ActionResult action = manager.runRefresh(target, CancelFlag.NO_OP, callback).action;
      if (action != null) {
        scheduler.execute(() -> action.run(callback));
      }
    } catch (GitException | RuntimeException e) {
      ModelManager.LOG.warn("refresh " + target + " failed: " + e.getMessage(), e);
    }
  }
}
