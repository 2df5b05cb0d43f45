package norterex;

import org.jetbrains.annotations.NotNull;

/** Writes a marker line into the log, to find a moment in it later (a debug item). */
public final class ajF extends Trigger {
  @NotNull private final Logger2 log;

  public ajF(@NotNull Logger2 log) {
    super("Log Marker");
    this.log = log;
  }

  @Override
  protected void perform() {
    // The timestamp makes each marker distinct and easy to search for.
    log.info("----- marker " + java.time.LocalDateTime.now() + " -----");
  }
}
