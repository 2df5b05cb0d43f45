package norterex;

import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Whether the working tree and the log refresh by themselves when files change on disk. */
public final class nO {
  /**
   * Reads and writes lock the instance, so calls from different threads are serialised.
   */
  private final Map<oi, Boolean> autoRefresh = new EnumMap<>(oi.class);

  public synchronized boolean isAutoRefresh(@NotNull oi view) {
    // A view that was never set refreshes by itself.
    return autoRefresh.getOrDefault(view, true);
  }

  public synchronized void setAutoRefresh(@NotNull oi view, boolean value) {
    autoRefresh.put(view, value);
  }
}
