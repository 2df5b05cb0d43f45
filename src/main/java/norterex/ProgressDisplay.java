package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the progress of a background task: what it does and how far it got. */
public interface ProgressDisplay {
  /**
   * May be called from the task's own thread, as the SVN clone does.
   */
  void setText(@NotNull String text);

  // done of total units; total 0: unknown
  void setProgress(long done, long total);
}
