package norterex;

/** Whether the windows show full screen; the state the window state item switches. */
public final class WindowState {
  /**
   * Volatile, so a change made on one thread is seen by readers on other threads.
   */
  private volatile boolean fullScreen;

  public boolean isFullScreen() {
    return fullScreen;
  }

  public void setFullScreen(boolean fullScreen) {
    this.fullScreen = fullScreen;
  }
}
