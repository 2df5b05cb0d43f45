/*
 * Builds the main window's shell actions (close, full screen, minimize, zoom). Each method returns
 * a new ShellTrigger wrapping a Consumer<Shell>. The trigger fetches the shell through the
 * Callback each time, so it is enabled only while a shell exists and is not disposed. Full screen
 * and zoom flip the current state, while minimize only ever sets it.
 */
package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** The ids of the main window's own actions, and those actions (close, full screen, minimize, maximize) on its shell. */
public class MW extends bEB {
  // macOS has minimizing in its own Window menu
  public static final boolean a_6 = !Platform.isMac();
  public static final Qq a_3 = new Qq("a_3");
  public static final Qq b = new Qq("b");
  public static final Qq c = new Qq("c");
  public static final Qq d = new Qq("d");

  @NotNull private final Callback window;
  @NotNull private final nH navigation;

  public MW(@NotNull Callback window, @NotNull nH navigation) {
    this.window = window;
    this.navigation = navigation;
  }

  @Override
  @NotNull
  public nH a_20() {
    return navigation;
  }

  @Override
  @NotNull
  public Callback a_7() {
    return window;
  }

  /** Closes the window. */
  @NotNull
  public Trigger b() {
    return new ShellTrigger(window, "Close Window", Shell::close);
  }

  @Override
  @NotNull
  public Trigger c_3() {
    // Reads getFullScreen and sets the opposite, so the same trigger enters and leaves full
    // screen.
    return new ShellTrigger(window, "Full Screen", shell -> shell.setFullScreen(!shell.getFullScreen()));
  }

  @Override
  @NotNull
  public Trigger d_2() {
    return new ShellTrigger(window, "Minimize", shell -> shell.setMinimized(true));
  }

  @Override
  @NotNull
  public Trigger e() {
    return new ShellTrigger(window, "Zoom", shell -> shell.setMaximized(!shell.getMaximized()));
  }

  /** An item that does something to the window's shell. */
  static final class ShellTrigger extends Trigger {
    @NotNull private final Callback window;
    @NotNull private final Consumer<Shell> job;

    ShellTrigger(@NotNull Callback window, @NotNull String text, @NotNull Consumer<Shell> job) {
      super(text);
      this.window = window;
      this.job = job;
    }

    @Override
    protected void refreshState() {
      // The shell is looked up on every refresh rather than kept from construction. The trigger
      // therefore follows the window's current shell and turns disabled once that shell is gone or
      // disposed.
      final Shell shell = window.getShell();
      setEnabled(shell != null && !shell.isDisposed());
    }

    @Override
    protected void perform() {
      final Shell shell = window.getShell();
      // Checked again when run because the shell can be disposed between the last refresh and the
      // action; in that case the job is skipped without error.
      if (shell != null && !shell.isDisposed()) {
        job.accept(shell);
      }
    }
  }
}
