package norterex;

import org.jetbrains.annotations.NotNull;

/** Queues the background work of one repository window. */
public interface RepositoryTaskQueue {
  void enqueue(@NotNull BackgroundJob job);

  void enqueueTask(@NotNull RepositoryTask task);

  void enqueueRefresh(@NotNull RefreshOperation refresh);

  void enqueueAction(@NotNull RepositoryAction action, @NotNull ChainSynchronizer chainSynchronizer);

  /**
   * Whether the queue currently holds no work to run.
   */
  boolean isIdle();
}
