/*
 * Polls the repository set on the global job scheduler, once at start and then five seconds after
 * each pass ends, opening every path with JGit to read its state. The last state of each path is
 * kept only in the task's map; a path with no repository, or one that fails to open, is dropped
 * from it, so its next state counts as new.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

// Tracks the state (merging, rebasing, cherry-picking...) of the listed repositories every few
// seconds and logs when it changes.
public final class RepositoryStateWatcher {
  private static final AppLogger LOG = LogFactory.getLogger("norterex.watch");

  private RepositoryStateWatcher() {
  }

  public static void start(@NotNull RepoSet repositories, @NotNull AppContext context) {
    final Map<Path, RepositoryState> states = new ConcurrentHashMap<>();
    JobManager.getGlobal().getScheduler().scheduleWithFixedDelay(() -> {
      for (Path path : repositories.getAll()) {
        final RepositoryState state = readState(path);
        final RepositoryState previous = state != null ? states.put(path, state) : states.remove(path);
        // Logs changes, and a first sighting only when it is not SAFE: a first SAFE is quiet,
        // while a first MERGING, or SAFE then MERGING then SAFE, logs each step.
        if (state != null && state != previous && (previous != null || state != RepositoryState.SAFE)) {
          LOG.info(path + ": " + state.getDescription());
        }
      }
    }, 0, 5, TimeUnit.SECONDS);
  }

  private static RepositoryState readState(@NotNull Path path) {
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(path.toFile());
    if (builder.getGitDir() == null) {
      return null;
    }
    try (Repository repository = builder.build()) {
      return repository.getRepositoryState();
    } catch (IOException e) {
      return null;
    }
  }
}
