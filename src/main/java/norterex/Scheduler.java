package norterex;

import org.jetbrains.annotations.NotNull;

/** The repository window's side of a refresh: its window handle and its UI thread. */
public interface Scheduler {
  /**
   * The window's callback, handed to work started for it.
   */
  @NotNull Callback getCallback();

  // runs task on the UI thread
  void execute(@NotNull Runnable task);
}
