package norterex;

import org.jetbrains.annotations.NotNull;

/** The progress of a background job, shown for its window. */
@FunctionalInterface
public interface JobProgress {
  /**
   * The monitor the job reports its text and progress to.
   */
  @NotNull ProgressMonitor getMonitor();
}
