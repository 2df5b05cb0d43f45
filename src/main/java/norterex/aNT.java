/*
 * Asks GitExecutable for the version of the configured executable, running the query on the
 * calling thread through Runnable::run. It then shows the executable and its version in an
 * information box on the active shell.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Shows the version of the Git executable the program runs (a debug item). */
public final class aNT extends Trigger {
  @NotNull private final GitExecutable git;

  public aNT(@NotNull GitExecutable git) {
    super("Git Version");
    this.git = git;
  }

  @Override
  protected void perform() {
    final String version = GitExecutable.getVersion(git.getExecutable(), Runnable::run);
    // Display.getCurrent is null off the SWT thread; in that case, or when no shell is active,
    // nothing is shown.
    final Shell shell = Display.getCurrent() != null ? Display.getCurrent().getActiveShell() : null;
    // A null version yields the text "no version".
    final String text = git.getExecutable() + ": " + (version != null ? version : "no version");
    if (shell != null) {
      final MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
      box.setText("Git");
      box.setMessage(text);
      box.open();
    }
  }
}
