package norterex;

import org.jetbrains.annotations.NotNull;

/** Where an operation reports what it does. */
public interface ProgressFeedback {
  /**
   * Discards all text, because it is the monitor without a display.
   */
  ProgressFeedback DEFAULT = ProgressMonitor.NULL;

  void setText(@NotNull String text);
}
