package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the last scheduled job on the UI thread once no newer one came within the delay; nothing
 * runs once the control is disposed.
 */
final class DelayedRunner {
  private final int delay;
  private final Control control;
  @Nullable private Runnable pending;
  /**
   * One fixed Runnable, so timerExec(-1, timer) cancels the timer started for an earlier job.
   */
  private final Runnable timer = this::runPending;

  DelayedRunner(int delay, @NotNull Control control) {
    this.delay = delay;
    this.control = control;
  }

  void schedule(@NotNull Runnable job) {
    pending = job;
    // (re)starts the delay for the newest job
    control.getDisplay().timerExec(-1, timer);
    control.getDisplay().timerExec(delay, timer);
  }

  // drops a scheduled job and runs this one at once
  void runNow(@NotNull Runnable job) {
    pending = null;
    // Cancelling the timer keeps the dropped job from running later.
    control.getDisplay().timerExec(-1, timer);
    job.run();
  }

  private void runPending() {
    final Runnable job = pending;
    // Cleared before running, so a job that schedules another does not lose it.
    pending = null;
    if (job != null && !control.isDisposed()) {
      job.run();
    }
  }
}
