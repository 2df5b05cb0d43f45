/*
 * Lets the user pick a directory with an SWT DirectoryDialog that starts in defaultDir, then runs
 * git init there through a RepoCreator. The RepoCreator is built once in the constructor from the
 * git executable, the executor and the window access.
 */
package norterex;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Makes a new repository (git init) in a directory the user chooses, then opens it. */
final class aJq extends Trigger {
  @NotNull private final RepoSettings context;
  @NotNull private final RepoCreator creator;
  @NotNull private final java.nio.file.Path defaultDir;

  aJq(@NotNull RepoSettings context, @NotNull WindowAccess windows, @NotNull GitExecutable git, @NotNull java.nio.file.Path defaultDir,
      @NotNull ExecutorService executor) {
    super("Init Repository");
    this.context = context;
    this.creator = new RepoCreator(git, executor, windows);
    this.defaultDir = defaultDir;
  }

  @Override
  protected void perform() {
    final Shell shell = context.getShell() != null ? context.getShell() : RepoAction.shell();
    final DirectoryDialog dialog = new DirectoryDialog(shell);
    dialog.setText(text);
    dialog.setMessage("The directory of the new repository:");
    dialog.setFilterPath(defaultDir.toString());
    final String dir = dialog.open();
    // DirectoryDialog.open returns null on cancel, and then nothing runs; otherwise the chosen
    // path is passed as both the first and the third argument of run.
    if (dir != null) {
      creator.run(Paths.get(dir), List.of("init"), Paths.get(dir), text);
    }
  }
}
