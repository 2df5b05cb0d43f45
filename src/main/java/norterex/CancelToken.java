/*
 * Wraps any CancelFlag as a CancelToken, and forwards both reading and setting the flag to the
 * wrapped flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The cancel flag of a running command. */
public final class CancelToken implements CancelFlag {
  private final CancelFlag flag;

  private CancelToken(@NotNull CancelFlag flag) {
    this.flag = flag;
  }

  public static @NotNull CancelToken of(@NotNull CancelFlag flag) {
    // A flag that is already a token is returned as it is, so wrapping twice adds no second layer.
    return flag instanceof CancelToken ? (CancelToken) flag : new CancelToken(flag);
  }

  @Override
  public boolean isCancelled() {
    return flag.isCancelled();
  }

  @Override
  public void setCancelled(boolean cancelled) {
    flag.setCancelled(cancelled);
  }
}
