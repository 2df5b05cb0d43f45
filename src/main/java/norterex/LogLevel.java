/*
 * Maps the application's log levels to java.util.logging levels; NOTICE shares INFO's level, so
 * both are filtered alike.
 */
package norterex;

import java.util.logging.Level;

public enum LogLevel {
  TRACE(Level.FINEST), DEBUG(Level.FINE), INFO(Level.INFO), NOTICE(Level.INFO), WARN(Level.WARNING), ERROR(Level.SEVERE);

  private final Level level;

  LogLevel(Level level) {
    this.level = level;
  }

  public Level getLevel() {
    return level;
  }
}
