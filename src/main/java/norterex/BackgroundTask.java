package norterex;

/** A task of a window action that runs once its input is known (e.g. after a dialog). */
public abstract class BackgroundTask {
  /**
   * The task's work; start calls it directly on the calling thread, with no scheduling.
   */
  protected abstract void run();

  // runs the task now
  final void start() {
    run();
  }
}
