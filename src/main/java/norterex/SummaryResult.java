package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The summary of an operation, e.g. "Fetched 2 branches", shown for a few seconds. */
public final class SummaryResult implements OperationResult {
  private final String summary;
  private final int seconds;

  public SummaryResult(@NotNull String summary, int seconds) {
    this.summary = summary;
    this.seconds = seconds;
  }

  public @NotNull String getSummary() {
    return summary;
  }

  @Override
  public void run(@Nullable Callback callback) {
    // seconds is passed as given, and callback may be null.
    NotificationBuilder.showSummary(callback, summary, seconds);
  }

  @Override
  public String toString() {
    // Gives the bare summary, so logs show the same text the user sees.
    return summary;
  }
}
