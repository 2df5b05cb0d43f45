package norterex;

import org.jetbrains.annotations.NotNull;

/** Index-walk listener that stops the walk when its flag is cancelled. */
public class ProgressAdapter extends NoOpListener {
  private final CancelFlag cancelFlag;

  public ProgressAdapter(@NotNull CancelFlag cancelFlag) {
    this.cancelFlag = cancelFlag;
  }

  @Override
  public void checkCancelled() {
    if (cancelFlag.isCancelled()) {
      throw new RefreshCancelledException();
    }
  }
}
