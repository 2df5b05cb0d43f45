package norterex;

import org.jetbrains.annotations.NotNull;

/** The progress of the tasks of a queue, shown in a progress target; it can be cancelled. */
class TaskProgress implements CancelFlag {
  @NotNull private final ProgressTarget target;
  /**
   * Volatile, so a cancel set on one thread is seen by the worker polling it.
   */
  private volatile boolean cancelled;

  TaskProgress(@NotNull ProgressTarget target) {
    this.target = target;
  }

  /**
   * Always false here, so setText and onFinish always reach the target.
   */
  public boolean isDisposed() {
    return false;
  }

  public void setText(@NotNull String text) {
    if (!isDisposed()) {
      target.showProgress(text);
    }
  }

  /** The tasks have finished: the progress text goes and a later task starts uncancelled. */
  public void onFinish() {
    // Reset first, so a cancel of this run does not stop the next.
    cancelled = false;
    if (!isDisposed()) {
      target.clearProgress();
    }
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }
}
