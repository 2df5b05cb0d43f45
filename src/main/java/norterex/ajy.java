package norterex;

import org.jetbrains.annotations.NotNull;

/** Writes a warning into the log (a debug item). */
public final class ajy extends Trigger {

  public ajy() {
    super("Log Warning");
  }

  @Override
  protected void perform() {
    // This uses the same logger name as the memory item, so both land together.
    LoggerFactory.getLogger("norterex.debug").warn("Test warning from the debug menu");
  }
}
