package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The repositories of the project (repositories.yml) and how one is opened in a window. */
public final class ProjectInfo {
  private final RepoSet repositories;
  private final RepositoryHandlers openHandlers;

  public ProjectInfo(@NotNull RepoSet repositories, @NotNull RepositoryHandlers openHandlers) {
    this.repositories = repositories;
    this.openHandlers = openHandlers;
  }

  public @NotNull RepoSet getRepositories() {
    return repositories;
  }

  // lists the repository and opens it
  public void open(@NotNull Path repository) {
    // Listed before the handlers fire, so they already find it among the repositories.
    repositories.add(repository);
    openHandlers.fire(repository);
  }

  // the working tree that holds dir, null when it is no repository
  static @Nullable Path workTreeOf(@NotNull UiContext context, @NotNull Path dir) {
    try {
      // A subdirectory yields the root of its working tree. Git's output ends in a newline, hence
      // trim. A failure of any kind gives null.
      return Paths.get(context.getGit().newRunner(dir, null).run("rev-parse", "--show-toplevel").trim());
    } catch (GitException | RuntimeException e) {
      return null;
    }
  }

  static @Nullable Path chooseDirectory(@NotNull UiContext context, @NotNull String title) {
    final Shell shell = context.getShell();
    // Without a shell no dialog can open, so this is treated like a cancel.
    if (shell == null) {
      return null;
    }
    final DirectoryDialog dialog = new DirectoryDialog(shell);
    dialog.setText(title);
    final String dir = dialog.open();
    // Null when the dialog is cancelled.
    return dir != null ? Paths.get(dir) : null;
  }
}
