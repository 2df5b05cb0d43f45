package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs graph work with progress reporting.
 */
public interface ProgressSink {
  /**
   * Runs the task at once on the calling thread with a null monitor. notifyChanged keeps its empty
   * default.
   */
  ProgressSink NONE = task -> task.run(null);

  void run(Task task) throws GitException;

  // an operation changed the repository at target; a sink that shows repositories reads it again
  default void notifyChanged(@NotNull ActionTarget target, @NotNull ChangeType type, boolean recursive) {
  }

  interface Task {
    void run(Object monitor) throws GitException;
  }
}
