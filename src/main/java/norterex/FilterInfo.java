package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The filter a graph was built with and the name of the aux scan, if any.
 */
public class FilterInfo {
  final FilterState state;
  /**
   * Null when the graph was built without an aux scan.
   */
  @Nullable final String auxScanName;

  FilterInfo(FilterState state, @Nullable String auxScanName) {
    this.state = state;
    this.auxScanName = auxScanName;
  }
}
