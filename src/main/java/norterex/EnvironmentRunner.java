package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An operation that runs in a client environment opened with the preferences; the result is applied on the UI thread. */
public interface EnvironmentRunner {
  /**
   * A null result leaves nothing to apply on the UI thread.
   */
  @Nullable ActionResult run(@NotNull Preferences preferences, @NotNull Task task, @NotNull CancelFlag cancelFlag, @NotNull Callback callback)
    throws GitException;
}
