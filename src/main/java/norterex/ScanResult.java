package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A status scanner prepared for a scan, with the node states it scans.
 */
public final class ScanResult {
  /**
   * Set once at construction and read directly.
   */
  public final GitStatusScanner scanner;
  public final NodeStateMap nodes;

  ScanResult(@NotNull GitStatusScanner scanner, @NotNull NodeStateMap nodes) {
    this.scanner = scanner;
    this.nodes = nodes;
  }
}
