package norterex;

import org.jetbrains.annotations.NotNull;

/** Short access to the loggers of {@link LogFactory}. */
public final class Logs {
  private Logs() {
  }

  @NotNull
  public static Logger2 getLogger(@NotNull String name) {
    // Same logger for the name as LoggerFactory.getLogger gives.
    return LogFactory.getLogger(name);
  }

  // the log of the actions
  public static final Logger2 LOG = LogFactory.getLogger("norterex.action");
}
