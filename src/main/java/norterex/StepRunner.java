/*
 * Decides whether and how a job step runs: skipped when its mode is off, otherwise handed to the
 * performer if one is given, or else to the step itself.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs a step of a job, through the performer when there is one. */
final class StepRunner {
  private StepRunner() {
  }

  static boolean run(@NotNull Step step, @NotNull StepMode mode, @NotNull Request request, @Nullable StepsPerformer performer,
                     @Nullable ProductProperties properties, @NotNull JobProgress progress, @NotNull JobContext context,
                     @NotNull ExecutionOptions options, @NotNull CancelFlag cancel) throws GitException {
    // The off check comes first, so a performer never sees a disabled step, and false means either
    // skipped or not done.
    if (mode == StepMode.off) {
      return false;
    }
    // A GitException from the performer or the step reaches the caller unchanged.
    return performer != null ? performer.perform(step, request, progress, context, options, cancel) : step.perform(request, progress, context, options, cancel);
  }
}
