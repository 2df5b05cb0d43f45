package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a fetch reports to: the command output of the operation, and whether Git's progress is shown. */
public class FetchProgress {
  private final ProgressMonitorSink sink;
  /**
   * Null when output goes only to the sink, as with Fetcher's overload that takes a sink.
   */
  private final @Nullable ProgressDisplay display;
  /**
   * When true, Fetcher.fetch passes --progress so that Git reports its progress.
   */
  private final boolean showProgress;

  public FetchProgress(@NotNull ProgressMonitorSink sink, @Nullable ProgressDisplay display, boolean showProgress) {
    this.sink = sink;
    this.display = display;
    this.showProgress = showProgress;
  }

  public @NotNull ProgressMonitorSink getSink() {
    return sink;
  }

  public @Nullable ProgressDisplay getDisplay() {
    return display;
  }

  public boolean isShowProgress() {
    return showProgress;
  }
}
