package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The window side of an action: its shell, a background thread for Git work, and error messages. */
public class bEY implements Callback {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.std.actions");

  @NotNull private final Callback window;
  /**
   * One daemon thread: jobs run one at a time in the order given, and the thread never keeps the
   * JVM alive.
   */
  private final ExecutorService background = Executors.newSingleThreadExecutor(r -> {
    final Thread thread = new Thread(r, "action");
    thread.setDaemon(true);
    return thread;
  });

  public bEY(@NotNull Callback window) {
    this.window = window;
  }

  @Override
  @Nullable
  public Shell getShell() {
    return window.getShell();
  }

  /** A job of an action that runs off the event thread. */
  public interface Job {
    void run() throws Exception;
  }

  /** Runs the job in the background, then `done` on the event thread; a failure is shown under the title. */
  public void runInBackground(@NotNull String title, @NotNull Job job, @Nullable Runnable done) {
    background.execute(() -> {
      Exception failure = null;
      try {
        job.run();
      }
      catch (Exception e) {
        LOG.warn(title + " failed", e);
        failure = e;
      }
      // A final copy, since the lambda below cannot capture the reassigned failure.
      final Exception error = failure;
      SwtUtil.asyncExec(() -> {
        // done runs after the job whether or not it failed, and before any error box.
        if (done != null) {
          done.run();
        }
        if (error != null) {
          // Falls back to toString() when the exception has no message.
          String message = error.getMessage() != null ? error.getMessage() : error.toString();
          // Git's details follow the message after a blank line.
          if (error instanceof GitException && ((GitException)error).getDetails() != null) {
            message += "\n\n" + ((GitException)error).getDetails();
          }
          showError(title, message);
        }
      });
    });
  }

  public void showError(@NotNull String title, @NotNull String message) {
    final Shell shell = getShell();
    // Without a live shell, the error only goes to the log.
    if (shell == null || shell.isDisposed()) {
      LOG.warn(title + ": " + message);
      return;
    }
    final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
    box.setText(title);
    box.setMessage(message);
    box.open();
  }

  /** Shows a longer text (command output) in a window of its own. */
  public void showText(@NotNull String title, @NotNull String text) {
    final Shell shell = getShell();
    // Without a live shell, the whole text goes to the log instead.
    if (shell == null || shell.isDisposed()) {
      LOG.info(title + ":\n" + text);
      return;
    }
    ActionDialogs.showText(shell, title, text);
  }

  public void showInfo(@NotNull String title, @NotNull String message) {
    final Shell shell = getShell();
    if (shell == null || shell.isDisposed()) {
      LOG.info(title + ": " + message);
      return;
    }
    final MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
    box.setText(title);
    box.setMessage(message);
    box.open();
  }
}
