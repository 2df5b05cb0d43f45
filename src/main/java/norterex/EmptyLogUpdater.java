/*
 * Returns, for any new-log event, an updater whose result has both flags false and null data,
 * ignoring the event and cancel flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EmptyLogUpdater implements NewLogListener {

  @Override
  @NotNull
  public LogUpdater updateForNewLog(NewLogEvent event, CancelFlag cancelFlag) {
    LogUpdater result = () -> new LogUpdateResult(false, false, null);
    return result;
  }
}
