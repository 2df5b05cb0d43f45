package norterex;

/**
 * Told when a new log graph is about to replace the shown one.
 */
public interface NewLogListener {
  /**
   * The returned updater carries the listener's part of the switch to the new log.
   */
  LogUpdater updateForNewLog(NewLogEvent event, CancelFlag cancelFlag);
}
