/*
 * Keeps one AppLogger per name in a concurrent map, so repeated or concurrent calls with the same
 * name get the same instance. create is an alias of getLogger.
 */
package norterex;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;

public final class LogFactory {
  private static final ConcurrentMap<String, AppLogger> LOGGERS = new ConcurrentHashMap<>();

  private LogFactory() {
  }

  @NotNull
  public static AppLogger getLogger(@NotNull String name) {
    return LOGGERS.computeIfAbsent(name, AppLogger::new);
  }

  // the same logger as getLogger
  @NotNull
  public static AppLogger create(@NotNull String name) {
    return getLogger(name);
  }
}
