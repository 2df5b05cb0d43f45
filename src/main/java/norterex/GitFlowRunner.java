package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs a git-flow operation on a request: refused with uncommitted changes when asked to warn, a failure shown, the finisher run after. */
interface GitFlowRunner {
  void run();

  interface Body {
    void run(@Nullable Answer result, @NotNull Request request, @NotNull Progress progress, @NotNull ProgressFeedback feedback) throws GitException;
  }

  // dryRun: only the check; window: where a failure is shown
  static @NotNull GitFlowRunner create(@NotNull String name, @NotNull Request request, @NotNull Progress progress, boolean dryRun, boolean warn,
                                       @NotNull ProgressFeedback feedback, @NotNull Finisher finisher, @NotNull Callback window, @NotNull Body body) {
    return () -> {
      try {
        // Yes only when warn is set and there are changes. That case then throws, so body always
        // gets Answer.no.
        final Answer stop = warn && new RequestHandler(request).hasChanges(true, false) ? Answer.yes : Answer.no;
        if (stop == Answer.yes) {
          throw new GitException("The working tree has uncommitted changes.");
        }
        // A dry run stops after the check: no feedback text is set and body does not run.
        if (!dryRun) {
          feedback.setText(name);
          body.run(stop, request, progress, feedback);
        }
      } catch (GitException e) {
        LogFactory.getLogger("norterex.gitflow").warn(name + " failed: " + e.getMessage());
        final Shell shell = window.getShell();
        // Without a shell the failure is only logged. When there are details, they follow after a
        // blank line.
        if (shell != null) {
          ActionDialogs.showError(shell, name, e.getMessage() + (e.getDetails() != null ? "\n\n" + e.getDetails() : ""));
        }
      } finally {
        // Runs after success, failure and a dry run alike. Other exceptions pass through after it.
        finisher.finish();
      }
    };
  }
}
