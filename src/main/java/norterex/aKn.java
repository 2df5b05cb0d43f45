/*
 * Runs git fsck on a worker from the executor and shows its combined output in a dialog. When the
 * output is empty it shows a no-problems notice, and on failure it shows the error message.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Debug: checks the repository's objects (git fsck) and shows the result. */
final class aKn extends RepoAction {
  private final java.util.concurrent.ExecutorService executor;

  aKn(StatusModel parent, java.util.concurrent.ExecutorService executor) {
    super(parent, "Check Repository");
    this.executor = executor;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return git("fsck", "--no-progress");
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    if (s == null) {
      return;
    }
    // The display is taken here on the calling thread, because the worker thread has none of its
    // own to hand the result back to.
    final org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getCurrent();
    executor.execute(() -> {
      String out;
      try {
        final GitCommandRunner.Result result = model.getGitExecutable().newRunner(s.getRepoDir(), null).execute(arguments(s));
        // Both streams are joined so that findings printed to either one appear in the dialog.
        out = (result.stdout + result.stderr).trim();
        if (out.isEmpty()) {
          out = "No problems found.";
        }
      }
      catch (GitException e) {
        // String.valueOf turns a missing message into the text "null" rather than failing.
        out = String.valueOf(e.getMessage());
      }
      final String text = out;
      // The dialog is opened on the display's thread through asyncExec, never from the worker.
      display.asyncExec(() -> ActionDialogs.showText(shell(), this.text, text));
    });
  }
}
