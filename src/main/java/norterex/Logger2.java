/*
 * Wraps a java.util.logging Logger of the given name. Each level method maps its LogLevel to a JUL
 * level and logs with or without a throwable, and the enabled checks ask the same logger. isDebug,
 * e and warning only forward to other methods.
 */
package norterex;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A logger on top of java.util.logging. */
public class Logger2 {
  private final Logger logger;

  public Logger2(@NotNull String name) {
    logger = Logger.getLogger(name);
  }

  public void trace(String message) {
    log(LogLevel.TRACE, message, null);
  }

  public void debug(String message) {
    log(LogLevel.DEBUG, message, null);
  }

  public void debug(String message, @Nullable Throwable t) {
    log(LogLevel.DEBUG, message, t);
  }

  public void info(String message) {
    log(LogLevel.INFO, message, null);
  }

  /** An info message that is worth noting even when info messages are filtered. */
  public void notice(String message) {
    // NOTICE maps to Level.INFO, so JUL filters it exactly like info.
    log(LogLevel.NOTICE, message, null);
  }

  public void warn(String message) {
    log(LogLevel.WARN, message, null);
  }

  public void warn(String message, @Nullable Throwable t) {
    log(LogLevel.WARN, message, t);
  }

  public void error(String message) {
    log(LogLevel.ERROR, message, null);
  }

  public void error(String message, @Nullable Throwable t) {
    log(LogLevel.ERROR, message, t);
  }

  /**
   * String.valueOf turns a null exception message into the text "null".
   */
  public void logError(@NotNull Throwable t) {
    log(LogLevel.ERROR, String.valueOf(t.getMessage()), t);
  }

  // whether trace messages are logged
  public boolean isEnabled() {
    // TRACE maps to FINEST, so this is true only when the logger accepts FINEST.
    return isEnabled(LogLevel.TRACE);
  }

  public boolean isDebug() {
    return isDebugEnabled();
  }

  public boolean isDebugEnabled() {
    return isEnabled(LogLevel.DEBUG);
  }

  public boolean isInfoEnabled() {
    return isEnabled(LogLevel.INFO);
  }

  protected boolean isEnabled(@NotNull LogLevel level) {
    return logger.isLoggable(level.getLevel());
  }

  /**
   * The throwable form is used only when there is a throwable, so a null t never reaches the
   * logger.
   */
  protected void log(@NotNull LogLevel level, String message, @Nullable Throwable t) {
    final Level jul = level.getLevel();
    if (t != null) {
      logger.log(jul, message, t);
    } else {
      logger.log(jul, message);
    }
  }

  public void e(String message, @Nullable Throwable t) {
    error(message, t);
  }

  public void warning(String message) {
    warn(message);
  }
}
