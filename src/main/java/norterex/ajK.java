/*
 * Logs used, total and max memory of the given Runtime at info level on the norterex.debug logger.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Writes the memory use into the log (a debug item). */
public final class ajK extends Trigger {
  @NotNull private final Runtime runtime;

  public ajK(@NotNull Runtime runtime) {
    super("Log Memory Use");
    this.runtime = runtime;
  }

  @Override
  protected void perform() {
    // Used is total minus free; each byte count is divided by 1048576 and truncated, so 3,000,000
    // bytes logs as 2 MB.
    LoggerFactory.getLogger("norterex.debug").info("memory: used " + (runtime.totalMemory() - runtime.freeMemory()) / 1048576 + " MB, total " + runtime.totalMemory() / 1048576 + " MB, max " + runtime.maxMemory() / 1048576 + " MB");
  }
}
