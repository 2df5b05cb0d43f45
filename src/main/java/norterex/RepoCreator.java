package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** Makes new repositories (clone, init) with the Git executable in the background and opens them. */
public final class RepoCreator {
  @NotNull private final GitExecutable git;
  @NotNull private final Executor executor;
  @NotNull private final WindowAccess windows;

  public RepoCreator(@NotNull GitExecutable git, @NotNull Executor executor, @NotNull WindowAccess windows) {
    this.git = git;
    this.executor = executor;
    this.windows = windows;
  }

  /** Runs git with the arguments in the directory, then opens the result, or shows the error. */
  public void run(@NotNull Path dir, @NotNull List<String> arguments, @NotNull Path result, @NotNull String title) {
    // Read on the calling thread, since getCurrent is null on any other. When it is null, or
    // disposed by the time git ends, the result is never shown.
    final Display display = Display.getCurrent();
    executor.execute(() -> {
      String failure;
      try {
        final GitCommandRunner.Result out = git.newRunner(dir, null).execute(arguments);
        // A nonzero exit code is a failure, and its trimmed stderr is the message.
        failure = out.exitCode == 0 ? null : out.stderr.trim();
      }
      catch (GitException e) {
        failure = e.getMessage();
      }
      final String message = failure;
      if (display != null && !display.isDisposed()) {
        // The dialog and the window must be opened on the UI thread.
        display.asyncExec(() -> {
          if (message != null) {
            ActionDialogs.showError(RepoAction.shell(), title, message);
          }
          else {
            windows.open(result);
          }
        });
      }
    });
  }
}
