package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A menu action: its label, enabled and check state, and what runs when it is chosen. Also holds
// the log level for trigger files that TriggerWatcher picks up.
public abstract class Trigger {
  private static volatile LogLevel level = LogLevel.INFO;

  @NotNull String text = "";
  boolean enabled = true;
  // null: a plain item; otherwise a check item
  @Nullable CheckState checkState;

  protected Trigger() {
  }

  protected abstract void execute();

  protected void setText(@NotNull String text) {
    this.text = text;
  }

  protected void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  protected void setCheckState(@Nullable CheckState checkState) {
    this.checkState = checkState;
  }

  public static void setLevel(@NotNull LogLevel value) {
    level = value;
  }

  @NotNull
  static LogLevel getLevel() {
    return level;
  }
}
