/*
 * Handles the add command: finds the Git directory at or above the given path, adds the repository
 * root to the controller's list, and opens its main window on the executor rather than on the
 * calling thread.
 */
package norterex;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

// "add path": adds the repository that contains the path to the settings and opens it.
public final class AddRepositoryHandler implements CommandHandler {
  private final WindowController controller;
  private final Executor executor;

  public AddRepositoryHandler(@NotNull WindowController controller, @NotNull Executor executor) {
    this.controller = controller;
    this.executor = executor;
  }

  @NotNull
  @Override
  public String getName() {
    return "add";
  }

  @Override
  public boolean handle(@NotNull List<String> arguments) {
    final String path = CommandServer.argument(arguments, 0);
    // Returns false for a missing argument and, below, for a path outside any repository.
    if (path == null) {
      return false;
    }
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(new File(path).getAbsoluteFile());
    if (builder.getGitDir() == null) {
      return false;
    }
    final File gitDir = builder.getGitDir();
    // In the usual layout the root is the parent of .git, e.g. /work/app/.git gives /work/app; any
    // other Git directory is used as is.
    final File root = gitDir.getName().equals(".git") ? gitDir.getParentFile() : gitDir;
    controller.getRepositories().add(root.toPath());
    executor.execute(() -> controller.openMainWindow(root.getPath(), false));
    return true;
  }
}
