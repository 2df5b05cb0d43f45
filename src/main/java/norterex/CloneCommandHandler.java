/*
 * Handles the clone command of the command server. A missing URL makes handle return false, and a
 * URL alone opens the clone wizard. A URL with a directory is cloned with JGit on the executor,
 * and a main window then opens on the result; handle returns true before that clone ends.
 */
package norterex;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// "clone url [directory]": clones into the directory and opens it; without a directory the
// main window opens the clone wizard with the URL.
public final class CloneCommandHandler implements CommandHandler {
  private static final AppLogger LOG = LogFactory.getLogger("norterex.clone");

  private final WindowController controller;
  private final Executor executor;

  public CloneCommandHandler(@NotNull WindowController controller, @NotNull Executor executor) {
    this.controller = controller;
    this.executor = executor;
  }

  @NotNull
  @Override
  public String getName() {
    return "clone";
  }

  @Override
  public boolean handle(@NotNull List<String> arguments) {
    final String url = CommandServer.argument(arguments, 0);
    if (url == null) {
      return false;
    }
    final String directory = CommandServer.argument(arguments, 1);
    if (directory == null) {
      controller.openCloneWizard(url);
      return true;
    }
    // Made absolute here, on the calling thread, so a relative argument resolves against this
    // process's working directory before the background clone starts.
    final File target = new File(directory).getAbsoluteFile();
    executor.execute(() -> {
      try (Git git = Git.cloneRepository().setURI(url).setDirectory(target).call()) {
        controller.openMainWindow(target.getPath(), false);
      } catch (GitAPIException e) {
        LOG.error("clone of " + url + " failed", e);
      }
    });
    return true;
  }
}
