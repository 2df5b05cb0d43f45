package norterex;

/** Work that runs on the UI thread, e.g. after a dialog was confirmed. */
public abstract class UiTask implements Runnable {
  /**
   * Always called on the UI thread.
   */
  protected abstract void runTask();

  @Override
  public final void run() {
    DisplayServices.assertUiThread();
    runTask();
  }
}
