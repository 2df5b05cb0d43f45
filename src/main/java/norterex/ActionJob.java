package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The background part of a window action: what it returns runs on the UI thread. */
@FunctionalInterface
public interface ActionJob {
  /**
   * Null means nothing runs on the UI thread. A GitException goes to the executor's failure
   * handling.
   */
  @Nullable ActionResult run(@NotNull EnvironmentFactory environments, @NotNull ProgressMonitor monitor, @NotNull CancelFlag cancel,
                             @NotNull Callback window) throws GitException;
}
