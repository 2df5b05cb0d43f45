package norterex;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Text and progress of a splash screen; callable from any thread. */
public final class SplashProgress {

  private final Shell shell;
  private final Label label;
  private final ProgressBar bar;

  SplashProgress(@NotNull Shell shell, @NotNull Label label, @NotNull ProgressBar bar) {
    this.shell = shell;
    this.label = label;
    this.bar = bar;
  }

  public void setText(@NotNull String text) {
    // Escaped so an '&' in the text shows as itself instead of marking a mnemonic.
    update(() -> label.setText(MessageDialog.escapeMnemonics(text)));
  }

  /** Shows done of total steps; the splash closes once done reaches total. */
  public void setProgress(int done, int total) {
    update(() -> {
      // E.g. setProgress(5, 5) closes the splash; a total of 0 closes it at once.
      if (done >= total) {
        shell.dispose();
        return;
      }
      bar.setMaximum(total);
      bar.setSelection(done);
    });
  }

  private void update(@NotNull Runnable runnable) {
    // Runs later on the UI thread, by which time the shell may already be disposed, e.g. by
    // another window being shown.
    SwtUtil.asyncExec(() -> {
      if (!shell.isDisposed()) {
        runnable.run();
      }
    });
  }
}
