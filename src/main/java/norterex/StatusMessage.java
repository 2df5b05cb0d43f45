package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The outcome of a job as a short text for its window that goes away after some seconds. */
final class StatusMessage implements ActionResult {
  private final String text;
  private final int seconds;

  /**
   * seconds is how long the summary stays shown; the callback passed to run may be null.
   */
  StatusMessage(@NotNull String text, int seconds) {
    this.text = text;
    this.seconds = seconds;
  }

  @Override
  public void run(@Nullable Callback callback) {
    NotificationBuilder.showSummary(callback, text, seconds);
  }
}
