/*
 * Collects every live thread's name, state and stack from Thread.getAllStackTraces into one text
 * and logs it at info level on the norterex.debug logger.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Writes a dump of all threads into the log (a debug item). */
public final class ajG extends Trigger {

  public ajG() {
    super("Log Thread Dump");
  }

  @Override
  protected void perform() {
    final StringBuilder dump = new StringBuilder("Thread dump:\n");
    // Threads come in map order, not sorted; a thread with no frames gets only its header line.
    for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
      dump.append('"').append(entry.getKey().getName()).append("\" ").append(entry.getKey().getState()).append('\n');
      for (StackTraceElement element : entry.getValue()) {
        dump.append("    at ").append(element).append('\n');
      }
    }
    LoggerFactory.getLogger("norterex.debug").info(dump.toString());
  }
}
