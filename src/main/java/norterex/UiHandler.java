package norterex;

/** What a window does when an item of its views is opened (double-click, Enter). */
public abstract class UiHandler {
  /**
   * Called when an item of one of the window's views is opened.
   */
  public abstract void open();
}
