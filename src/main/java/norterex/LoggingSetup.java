/*
 * Sets a one-line format for java.util.logging output and applies it to the root logger's
 * handlers.
 */
package norterex;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.SimpleFormatter;

public final class LoggingSetup {
  private LoggingSetup() {
  }

  /** Gives the root logger's handlers a one-line format unless the configuration set one. */
  public static void init() {
    // A format already set as a system property is kept.
    if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
      // The fields are the date, the time with milliseconds, the level, the logger name in
      // brackets, the message, and then any throwable.
      System.setProperty("java.util.logging.SimpleFormatter.format", "%1$tF %1$tT.%1$tL %4$s [%3$s] %5$s%6$s%n");
    }
    final Formatter formatter = new SimpleFormatter();
    for (Handler handler : LogManager.getLogManager().getLogger("").getHandlers()) {
      // Only handlers with no formatter or a plain SimpleFormatter are replaced; other formatters,
      // subclasses included, stay.
      if (handler.getFormatter() == null || handler.getFormatter().getClass() == SimpleFormatter.class) {
        handler.setFormatter(formatter);
      }
    }
  }
}
