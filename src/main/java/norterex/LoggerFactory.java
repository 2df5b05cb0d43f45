/*
 * Hands out loggers by delegating to LogFactory under the name given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LoggerFactory {
  private LoggerFactory() {
  }

  @NotNull
  public static Logger2 getLogger(@NotNull String name) {
    return LogFactory.getLogger(name);
  }
}
