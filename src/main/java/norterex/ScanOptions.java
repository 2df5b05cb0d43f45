package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How a status scan reads the working tree: Unicode precomposition of file names and the
 * timestamp precision the stat comparison uses.
 */
public final class ScanOptions {
  /**
   * Precomposes names by default only on macOS, whose file systems can return decomposed Unicode
   * names. Timestamps compare to the millisecond.
   */
  public static final ScanOptions DEFAULT = new ScanOptions(Platform.isMacOs(), TimestampPrecision.millis);

  private final boolean precompose;
  private final TimestampPrecision precision;

  public ScanOptions(boolean precompose, @NotNull TimestampPrecision precision) {
    this.precompose = precompose;
    this.precision = precision;
  }

  public boolean isPrecompose() {
    return precompose;
  }

  public @NotNull TimestampPrecision getPrecision() {
    return precision;
  }
}
