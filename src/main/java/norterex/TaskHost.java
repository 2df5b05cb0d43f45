package norterex;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Runs the work of dialog pages in the background and hands its result or failure back on the UI thread; the Git
 * executable of that work.
 */
public final class TaskHost {
  private static final Logger2 log = LogFactory.getLogger("norterex.tasks");

  @NotNull private final Executor executor;
  @NotNull private final GitProvider git;

  public TaskHost(@NotNull Executor executor, @NotNull GitProvider git) {
    this.executor = executor;
    this.git = git;
  }

  @NotNull
  public GitExecutable getGit() {
    return git.getGitExecutable();
  }

  /** owner: the dialog or widget the result is for; nothing is handed back once it is closed. */
  public <T> void run(@NotNull Callable<T> work, @NotNull Consumer<T> done, @NotNull Consumer<Exception> failed, @NotNull Object owner) {
    // Taken on the calling thread: called off the UI thread this is null, and neither callback
    // ever runs.
    final Display display = Display.getCurrent();
    executor.execute(() -> {
      T result = null;
      Exception failure = null;
      try {
        result = work.call();
      }
      catch (Exception e) {
        // Checked and runtime exceptions alike go to failed; an Error is not caught.
        log.debug("background work failed", e);
        failure = e;
      }
      final T value = result;
      final Exception error = failure;
      // Once the display is disposed neither callback runs; the work itself still ran.
      if (display != null && !display.isDisposed()) {
        DisplayServices.runLater(() -> {
          if (error != null) {
            failed.accept(error);
          }
          else {
            done.accept(value);
          }
        }, owner);
      }
    });
  }
}
