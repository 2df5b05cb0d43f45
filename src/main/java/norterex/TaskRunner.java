package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs background tasks of a repository window. */
public interface TaskRunner extends JobRunner {
  void submit(@NotNull Runnable task);

  default void schedule(@NotNull Runnable task) {
    submit(task);
  }

  // runs the step of a feature action in the background
  default void run(@NotNull FeatureStep step, @NotNull ProgressLabel label) {
    // Queued like any task; the label reaches the step when it runs.
    submit(() -> step.runStep(label));
  }
}
