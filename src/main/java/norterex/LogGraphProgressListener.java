package norterex;

import org.jetbrains.annotations.NotNull;

/** Keeps the log graph's loading state in step with the progress of its graph. */
final class LogGraphProgressListener {
  private final LogGraphController controller;

  LogGraphProgressListener(@NotNull LogGraphController controller) {
    this.controller = controller;
  }

  void progressChanged(@NotNull ProgressEvent event) {
    // Every event except FINISHED, including intermediate progress, keeps the graph marked as
    // loading.
    controller.setLoading(event != ProgressEvent.FINISHED);
  }
}
