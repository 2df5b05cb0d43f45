package norterex;

import org.jetbrains.annotations.NotNull;

/** One step of a job on a repository; true when it was done. */
public abstract class Step {
  /**
   * Returns whether the step was done; failures are thrown as GitException.
   */
  public abstract boolean perform(@NotNull Request request, @NotNull JobProgress progress, @NotNull JobContext context,
                                  @NotNull ExecutionOptions options, @NotNull CancelFlag cancel) throws GitException;
}
