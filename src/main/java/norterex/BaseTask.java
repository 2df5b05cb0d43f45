package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A background task of a repository window; what it returns is done on the UI thread afterwards. */
public abstract class BaseTask {
  protected abstract @Nullable ActionResult execute(@NotNull ProgressDisplay progress, @NotNull CancelFlag cancel);

  /**
   * A null result means there is nothing to do afterwards on the UI thread.
   */
  public final @Nullable ActionResult run(@NotNull ProgressDisplay progress, @NotNull CancelFlag cancel) {
    return execute(progress, cancel);
  }
}
