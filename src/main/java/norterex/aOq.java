/*
 * Asks for a directory with an SWT DirectoryDialog and passes the chosen path to
 * WindowAccess.open. The second constructor gets its callback from the window through a_7, so both
 * forms hold a callback and the same window access.
 */
package norterex;

import java.nio.file.Paths;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Opens a repository the user chooses in the main window. */
final class aOq extends Trigger {
  @NotNull private final Callback context;
  @NotNull private final WindowAccess windows;

  aOq(@NotNull RepoSettings context, @NotNull WindowAccess windows) {
    super("Open Repository");
    this.context = context;
    this.windows = windows;
  }

  // the main window as the action registrar hands it in
  aOq(@NotNull bEB window, @NotNull WindowAccess windows) {
    super("Open Repository");
    this.context = window.a_7();
    this.windows = windows;
  }

  @Override
  protected void perform() {
    final Shell shell = context.getShell();
    // When the callback has no shell, RepoAction.shell() becomes the dialog's parent instead.
    final DirectoryDialog dialog = new DirectoryDialog(shell != null ? shell : RepoAction.shell());
    dialog.setText(text);
    dialog.setMessage("The directory of the repository:");
    final String dir = dialog.open();
    // DirectoryDialog.open returns null on cancel, and then no window opens.
    if (dir != null) {
      windows.open(Paths.get(dir));
    }
  }
}
