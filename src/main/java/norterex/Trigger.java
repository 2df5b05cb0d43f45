package norterex;

import org.jetbrains.annotations.NotNull;

// The log level for trigger files that TriggerWatcher picks up.
public final class Trigger {
  private static volatile LogLevel level = LogLevel.INFO;

  private Trigger() {
  }

  public static void setLevel(@NotNull LogLevel value) {
    level = value;
  }

  @NotNull
  static LogLevel getLevel() {
    return level;
  }
}
