package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Time a status took in total and in clean filters, with the names of the slow filters.
 */
public final class CleanFilterStats {
  /**
   * Both in milliseconds; cleanFiltersMs is the part of statusMs spent in clean filters.
   */
  private final long cleanFiltersMs;
  private final long statusMs;
  private final Set<String> slowFilters;

  public CleanFilterStats(long cleanFiltersMs, long statusMs, @NotNull Set<String> slowFilters) {
    this.cleanFiltersMs = cleanFiltersMs;
    this.statusMs = statusMs;
    // The set is stored as given, not copied.
    this.slowFilters = slowFilters;
  }

  public long getCleanFiltersMs() {
    return cleanFiltersMs;
  }

  public long getStatusMs() {
    return statusMs;
  }

  public @NotNull Set<String> getSlowFilters() {
    return slowFilters;
  }
}
