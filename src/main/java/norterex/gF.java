/*
 * A trigger that lets the user pick a directory and adds that directory's repository root to the
 * local repositories list. A directory outside any repository gets an error message instead.
 */
package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Adds a repository the user chooses to the local repositories list. */
public final class gF extends Trigger {
  @NotNull final bEY context;
  @NotNull final nH list;
  @NotNull final Callback window;

  public gF(@NotNull bEY context, @NotNull nH list, @NotNull Callback window) {
    super("Add Repository...");
    this.context = context;
    this.list = list;
    this.window = window;
  }

  @Override
  protected void perform() {
    final Shell shell = window.getShell();
    // Without an open window there is no dialog parent, so the action does nothing.
    if (shell == null || shell.isDisposed()) {
      return;
    }
    final DirectoryDialog dialog = new DirectoryDialog(shell);
    dialog.setText(text);
    dialog.setMessage("The directory of the repository:");
    final String dir = dialog.open();
    // Null means the directory dialog was cancelled.
    if (dir == null) {
      return;
    }
    final Path root = Repository2.findRepository(Paths.get(dir));
    // A null root means no repository was found for the chosen directory.
    if (root == null) {
      context.showError(text, dir + " is not a Git repository.");
      return;
    }
    list.a().a().add(root);
  }
}
