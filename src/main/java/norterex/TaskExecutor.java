package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs the queued work of a repository window in the background. */
public interface TaskExecutor {
  /**
   * One overload per kind of work; a caller's job type picks it.
   */
  void execute(@NotNull BackgroundJob job);

  void execute(@NotNull RepositoryTask task);

  void execute(@NotNull RefreshJob job);

  // runs the action after everything queued on the same chain
  void execute(@NotNull Object chain, @NotNull QueuedRepositoryAction action);

  boolean isIdle();
}
