package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a task's progress text goes (a status bar label); called on the UI thread. */
interface ProgressTarget {
  void showProgress(@NotNull String text);

  /**
   * Removes the text. The status bar does this by showing an empty one.
   */
  void clearProgress();
}
