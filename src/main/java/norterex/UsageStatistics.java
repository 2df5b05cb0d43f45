/*
 * Keeps per-event counters, stored as strings, under one key of the settings store; count copies
 * the map, increments one entry and writes it back, and reachedCount reads the "started" entry.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// Counts events in the `usage` map of ui-state.yml.
public final class UsageStatistics {
  private static final String KEY = "usage";

  private final SettingsStore store;

  UsageStatistics(@NotNull SettingsStore store) {
    this.store = store;
  }

  public synchronized void count(@NotNull String event) {
    final Object value = store.get(KEY);
    //noinspection unchecked
    final Map<String, Object> counts = value instanceof Map ? new LinkedHashMap<>((Map<String, Object>)value) : new LinkedHashMap<>();
    // A counter at "4" becomes "5"; a missing one becomes "1".
    counts.put(event, String.valueOf(getCount(counts, event) + 1));
    store.set(KEY, counts);
  }

  // whether the application has been started at least `count` times
  public static boolean reachedCount(@NotNull UsageStatistics statistics, int count) {
    final Object value = statistics.store.get(KEY);
    return value instanceof Map && getCount((Map<?, ?>)value, "started") >= count;
  }

  /**
   * Missing or non-numeric values count as 0, since String.valueOf(null) gives "null", which fails
   * to parse.
   */
  private static long getCount(Map<?, ?> counts, String event) {
    try {
      return Long.parseLong(String.valueOf(counts.get(event)));
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
