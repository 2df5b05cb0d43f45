/*
 * Watches the working tree and .git directory of each given repository and logs, at debug level,
 * which repository root had file activity. start opens a watch service and registers every
 * repository's directory tree, then hands control to a daemon thread running run. The keys map
 * links each registration to its repository root and directory. run adds entries when new
 * directories appear and removes those whose key goes invalid.
 */
package norterex;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

// Watches the directories of the listed repositories (working tree and .git) and logs which
// repository changed. Directories created later are watched too.
public final class RepositoryChangeWatcher {
  private static final AppLogger LOG = LogFactory.getLogger("norterex.watch");

  private final WatchService service;
  // watched directory -> repository root
  private final Map<WatchKey, Path[]> keys = new ConcurrentHashMap<>();

  private RepositoryChangeWatcher(@NotNull WatchService service) {
    this.service = service;
  }

  public static void start(@NotNull RepoSet repositories, Object grouping, Object watchSettings, @NotNull OperationLogHandler operationLog,
                           @NotNull NotificationCenter notifications, @NotNull TriggerWatcher triggers, @NotNull MailWatchManager mails,
                           @NotNull AppContext context, @NotNull Executor executor, @NotNull UsageStatistics statistics) {
    final RepositoryChangeWatcher watcher;
    try {
      // If no watch service can be opened, the failure is logged and nothing is watched.
      watcher = new RepositoryChangeWatcher(FileSystems.getDefault().newWatchService());
    } catch (IOException e) {
      LOG.warn("cannot watch repositories", e);
      return;
    }
    // All initial registrations finish before the thread starts, so run's first take already finds
    // them in the map.
    for (Path repository : repositories.getAll()) {
      watcher.registerTree(repository, repository);
    }
    final Thread thread = new Thread(watcher::run, "repository-watcher");
    // A daemon thread does not keep the JVM alive once other threads end.
    thread.setDaemon(true);
    thread.start();
  }

  // Registers `dir` and its subdirectories; inside .git only the .git directory itself.
  private void registerTree(@NotNull Path repository, @NotNull Path dir) {
    // A path that is not a directory, such as a plain file or one already deleted, is ignored.
    if (!Files.isDirectory(dir)) {
      return;
    }
    try {
      Files.walkFileTree(dir, new SimpleFileVisitor<Path>() {
        @Override
        public FileVisitResult preVisitDirectory(Path path, BasicFileAttributes attrs) {
          try {
            // OVERFLOW needs no registration; the watch service can deliver it on any key.
            final WatchKey key = path.register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
            keys.put(key, new Path[] {repository, path});
          } catch (IOException e) {
            // A directory that cannot be registered is skipped with everything below it.
            return FileVisitResult.SKIP_SUBTREE;
          }
          // For example repo/.git is registered but repo/.git/refs is not walked, while every
          // other subdirectory is.
          return path.getFileName() != null && path.getFileName().toString().equals(".git") ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFileFailed(Path file, IOException e) {
          // An unreadable entry does not stop the walk of its siblings.
          return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult postVisitDirectory(Path path, IOException e) {
          return FileVisitResult.CONTINUE;
        }
      });
    } catch (IOException e) {
      LOG.warn("cannot watch " + dir, e);
    }
  }

  private void run() {
    try {
      while (true) {
        // Blocks until some registered directory has pending events.
        final WatchKey key = service.take();
        final Path[] watched = keys.get(key);
        boolean changed = false;
        for (WatchEvent<?> event : key.pollEvents()) {
          // With no map entry or after lost events there is no directory to resolve against, so
          // the batch only counts as a change.
          if (watched == null || event.kind() == StandardWatchEventKinds.OVERFLOW) {
            changed = true;
            continue;
          }
          // The event context is the entry's name relative to the watched directory.
          final Path path = watched[1].resolve((Path)event.context());
          changed = true;
          // A directory created directly inside .git is not registered, matching the walk, which
          // stops at .git.
          if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE && Files.isDirectory(path) && !watched[1].getFileName().toString().equals(".git")) {
            registerTree(watched[0], path);
          }
        }
        // reset re-arms the key; false means it is no longer valid, as when its directory is gone,
        // so its entry is dropped.
        if (!key.reset()) {
          keys.remove(key);
        }
        // One log line per key batch, however many events it held.
        if (changed && watched != null) {
          LOG.debug("repository changed: " + watched[0]);
        }
      }
    } catch (InterruptedException | ClosedWatchServiceException e) {
      // Interrupting the thread or closing the service ends the loop.
      LOG.info("repository watcher stopped");
    }
  }
}
