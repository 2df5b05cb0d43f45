/*
 * Immutable holder of three repository settings a status scan reads: whether autocrlf and safecrlf
 * are on, and the timestamp precision the checker uses.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Repository settings a status scan depends on.
 */
public final class ScanSettings {
  private final boolean autoCrlf;
  private final boolean safeCrlf;
  private final TimestampPrecision checkerMode;

  public ScanSettings(boolean autoCrlf, boolean safeCrlf, @NotNull TimestampPrecision checkerMode) {
    this.autoCrlf = autoCrlf;
    this.safeCrlf = safeCrlf;
    this.checkerMode = checkerMode;
  }

  public boolean isAutoCrlf() {
    return autoCrlf;
  }

  public boolean isSafeCrlf() {
    return safeCrlf;
  }

  public @NotNull TimestampPrecision getCheckerMode() {
    return checkerMode;
  }
}
