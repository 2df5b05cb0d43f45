/*
 * Lets a caller wrap each step that StepRunner runs; it receives the step together with the
 * arguments the step would get.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Performs the steps of a job. */
@FunctionalInterface
public interface StepsPerformer {
  boolean perform(@NotNull Step step, @NotNull Request request, @NotNull JobProgress progress, @NotNull JobContext context,
                  @NotNull ExecutionOptions options, @NotNull CancelFlag cancel) throws GitException;
}
