package norterex;

import org.jetbrains.annotations.NotNull;

/** Queued on the UI thread for a file event: starts the refresh of target in the background. */
final class ScheduleRunnable implements Runnable {
  private final ModelManager manager;
  private final RevisionSpec target;
  private final Callback callback;

  ScheduleRunnable(@NotNull ModelManager manager, @NotNull RevisionSpec target, @NotNull Callback callback) {
    this.manager = manager;
    this.target = target;
    this.callback = callback;
  }

  @Override
  public void run() {
    // Runs on the UI thread but only submits the work. The refresh itself runs on the task
    // executor, off that thread.
    manager.taskExecutor.submit(new RefreshRunnable(manager, manager.scheduler, target));
  }
}
