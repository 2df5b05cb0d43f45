package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main window as its repositories' controls see it: its shell, and who to tell when a
 * repository's summary (shown in the repositories list) changed.
 */
final class RepoSettings implements Callback {
  @NotNull private final Shell shell;
  @NotNull private final Consumer<RepoHandle> repositoryListener;

  /**
   * The window itself serves as callback, conflict handler and a_7.
   */
  RepoSettings(@NotNull Shell shell, @NotNull Consumer<RepoHandle> repositoryListener) {
    this.shell = shell;
    this.repositoryListener = repositoryListener;
  }

  @Override
  public @Nullable Shell getShell() {
    return shell;
  }

  boolean isDisposed() {
    return shell.isDisposed();
  }

  /** The window handle for dialogs and messages. */
  @NotNull Callback getCallback() {
    return this;
  }

  /** Where conflicts are explained: the window. */
  @NotNull Callback getConflictHandler() {
    return this;
  }

  @NotNull Consumer<RepoHandle> getRepositoryListener() {
    return repositoryListener;
  }

  @NotNull Callback a_7() {
    return this;
  }

  @NotNull Shell a_22() {
    return shell;
  }

  /** Minimizes the window. */
  @NotNull Trigger c_3() {
    // Each call creates a new trigger; its enabled state follows whether the shell is disposed.
    return new ShellTrigger("Minimize", () -> shell.setMinimized(true));
  }

  /** Closes the window. */
  @NotNull Trigger d_2() {
    return new ShellTrigger("Close Window", shell::close);
  }

  /** Switches the window's full-screen state. */
  @NotNull Trigger e() {
    // Each run flips the current full-screen state.
    return new ShellTrigger("Full Screen", () -> shell.setFullScreen(!shell.getFullScreen()));
  }

  // a window action, enabled while the window is open
  private final class ShellTrigger extends Trigger {
    @NotNull private final Runnable job;

    ShellTrigger(@NotNull String text, @NotNull Runnable job) {
      this.job = job;
      setText(text);
    }

    @Override
    protected void refreshState() {
      // Disabled for good once the shell is disposed.
      setEnabled(!shell.isDisposed());
    }

    @Override
    protected void perform() {
      // Checked again on run, since the shell can be disposed after the last refresh and SWT calls
      // on a disposed widget throw.
      if (!shell.isDisposed()) {
        job.run();
      }
    }
  }
}
