package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs background jobs of a repository window one after the other; their results run on the UI thread. */
public interface JobRunner {
  default void schedule(@NotNull BackgroundJob job, @NotNull JobTitle title) {
    // The shell is looked up at each call, so it is whichever shell is active then.
    final Callback window = () -> org.eclipse.swt.widgets.Display.getDefault().getActiveShell();
    CommandRunner.getDefault().getExecutor(window).execute((environments, monitor, cancel, w) -> {
      // The title becomes the monitor text before the job starts.
      monitor.setText(title.toString());
      return job.run(com.miratra.norterex.AppContext.getInstance().getViewConfig(), () -> monitor, environments, ExecutionOptions.DEFAULT, cancel);
    });
  }
}
