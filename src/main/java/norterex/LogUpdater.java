package norterex;

/**
 * Applies a new log to the view.
 */
public interface LogUpdater {
  /**
   * Reports whether the view changed or scrolled, and the selection that follows.
   */
  LogUpdateResult update();
}
