/*
 * Keeps one Watch per repository snapshot in a shared map, created by the first watch() and closed
 * by release(). Each Watch runs a daemon thread that turns WatchService events into path entries
 * or a flag that refs or HEAD moved, gathered under the Watch's lock. While active, the first
 * change schedules a flush 200 ms later that hands the whole batch to the listener; while inactive
 * nothing is scheduled and watch() returns the backlog.
 */
package norterex;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystem;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Watches the working trees and git directories of loaded repositories. Changes are collected per
 * repository; while a repository is watched they are reported (merged over 200 ms), while it is
 * unwatched they are kept for the next watch().
 */
public final class FileMonitor {
  private static final Logger2 LOG = LogFactory.getLogger("norterex.std.model.monitor");
  /**
   * Changes arriving within this window after the first one join the same listener call.
   */
  private static final long DELAY_MILLIS = 200;

  /** Receives merged file events. */
  public interface Listener {
    void changed(boolean commitsChanged, @NotNull Collection changedPaths, @NotNull String cause);
  }

  private final Listener listener;
  private final ScheduledExecutorService scheduler;
  private final FileSystem fileSystem;
  private final Map<RepoSnapshot, Watch> watches = new HashMap<>();

  public FileMonitor(@NotNull Listener listener, @NotNull Executor executor, @NotNull ScheduledExecutorService scheduler,
                     @NotNull FileSystem fileSystem) {
    this.listener = listener;
    this.scheduler = scheduler;
    this.fileSystem = fileSystem;
  }

  // starts (or resumes) reporting for paths; returns what changed since the last report
  public @NotNull WatchResult watch(@NotNull RepoSnapshot paths, @NotNull Set pathAndTypes) {
    Watch watch;
    synchronized (watches) {
      watch = watches.get(paths);
      if (watch == null) {
        watch = new Watch(paths);
        watches.put(paths, watch);
      }
    }
    synchronized (watch) {
      // The backlog comes first, then the caller's entries, and the set drops duplicates: backlog
      // {a} with pathAndTypes {a, b} gives {a, b}.
      final Set<NodeStateEntry> changed = new LinkedHashSet<>(watch.paths);
      changed.addAll(pathAndTypes);
      final WatchResult result = new WatchResult(watch.commits, changed);
      // Resetting and activating under the lock changed() and flush() use means an entry is either
      // returned here or reported by a later flush, never both.
      watch.commits = false;
      watch.paths.clear();
      watch.active = true;
      return result;
    }
  }

  // stops reporting; changes are still collected
  public void unwatch(@NotNull RepoSnapshot paths) {
    // Only the flag is cleared: events are still collected, and a flush already scheduled finds it
    // inactive and leaves the entries for the next watch().
    final Watch watch;
    synchronized (watches) {
      watch = watches.get(paths);
    }
    if (watch != null) {
      synchronized (watch) {
        watch.active = false;
      }
    }
  }

  /**
   * A later watch() builds a fresh Watch; closing the service ends its thread through
   * ClosedWatchServiceException.
   */
  public void release(@NotNull RepoSnapshot paths) {
    final Watch watch;
    synchronized (watches) {
      watch = watches.remove(paths);
    }
    if (watch != null) {
      watch.close();
    }
  }

  /**
   * True only when every given key has an active Watch; an empty collection gives true.
   */
  public boolean isWatching(@NotNull Collection paths) {
    synchronized (watches) {
      for (Object path : paths) {
        final Watch watch = watches.get(path);
        if (watch == null || !watch.active) {
          return false;
        }
      }
      return true;
    }
  }

  private final class Watch implements Runnable {
    private final RepoSnapshot repo;
    private final WatchService service;
    /**
     * Maps each registration key back to its directory, since event names are relative to it.
     */
    private final Map<WatchKey, Path> dirs = new HashMap<>();
    private boolean active;
    private boolean commits;
    /**
     * Set while a flush is pending, so a burst of events schedules just one.
     */
    private boolean flushScheduled;
    private final Set<NodeStateEntry> paths = new LinkedHashSet<>();

    Watch(@NotNull RepoSnapshot repo) {
      this.repo = repo;
      WatchService service = null;
      // The work tree and refs are walked recursively, the git directory only at its top level. An
      // IOException is logged; registrations made before it stay, and the thread starts whenever
      // the service was created.
      try {
        service = fileSystem.newWatchService();
        registerTree(service, repo.getPath());
        register(service, repo.getGitDir());
        registerTree(service, repo.getGitDir().resolve("refs"));
      } catch (IOException e) {
        LOG.warn("Can't watch " + repo.getPath() + ": " + e.getMessage());
      }
      this.service = service;
      if (service != null) {
        final Thread thread = new Thread(this, "file-monitor " + repo.getPath().getFileName());
        thread.setDaemon(true);
        thread.start();
      }
    }

    private void registerTree(@NotNull WatchService service, @NotNull Path root) throws IOException {
      if (!Files.isDirectory(root)) {
        return;
      }
      Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
          // The git directory and any directory named Repository2.DOT_GIT are skipped with their
          // subtrees.
          if (dir.equals(repo.getGitDir()) || dir.getFileName() != null && dir.getFileName().toString().equals(Repository2.DOT_GIT)) {
            return FileVisitResult.SKIP_SUBTREE;
          }
          try {
            register(service, dir);
          } catch (IOException e) {
            // An unregistrable directory is skipped with its subtree instead of failing the whole
            // walk.
            LOG.debug("Can't watch " + dir + ": " + e.getMessage());
            return FileVisitResult.SKIP_SUBTREE;
          }
          return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFileFailed(Path file, IOException exc) {
          LOG.debug("Can't watch " + file + ": " + exc.getMessage());
          return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult postVisitDirectory(Path dir, IOException exc) {
          if (exc != null) {
            LOG.debug("Can't watch " + dir + ": " + exc.getMessage());
          }
          return FileVisitResult.CONTINUE;
        }
      });
    }

    private void register(@NotNull WatchService service, @NotNull Path dir) throws IOException {
      final WatchKey key = dir.register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE,
        StandardWatchEventKinds.ENTRY_MODIFY);
      // Registration happens on the constructing thread and later on the event thread, so the map
      // is locked.
      synchronized (dirs) {
        dirs.put(key, dir);
      }
    }

    @Override
    public void run() {
      try {
        for (; ; ) {
          // Blocks until a key is signalled; close() makes this throw, which ends the loop.
          final WatchKey key = service.take();
          final Path dir;
          synchronized (dirs) {
            dir = dirs.get(key);
          }
          // A key not in the map is skipped but still reset.
          if (dir != null) {
            for (WatchEvent<?> event : key.pollEvents()) {
              if (event.context() instanceof Path) {
                changed(dir.resolve((Path) event.context()), event.kind() == StandardWatchEventKinds.ENTRY_CREATE);
              } else {
                // Events without a path, such as OVERFLOW, mark the directory itself changed.
                changed(dir, false);
              }
            }
          }
          // Without reset the key is not queued again and its directory reports no further events.
          key.reset();
        }
      } catch (InterruptedException | ClosedWatchServiceException e) {
        // released
      }
    }

    /**
     * In the git directory, index becomes an entry for RepoPath.ROOT; HEAD, packed-refs and names
     * starting with refs set the commits flag; everything else is dropped. Example:
     * gitDir/refs/heads/main gives name refs/heads/main and only sets commits.
     */
    private void changed(@NotNull Path file, boolean created) {
      final Path gitDir = repo.getGitDir();
      boolean commitsChanged = false;
      NodeStateEntry entry = null;
      if (file.startsWith(gitDir)) {
        final String name = gitDir.relativize(file).toString();
        if (name.equals("index")) {
          entry = new NodeStateEntry(RepoPath.ROOT, NodeState.DEFAULT);
        } else if (name.equals("HEAD") || name.equals("packed-refs") || name.startsWith("refs")) {
          commitsChanged = true;
        } else {
          return;
        }
      } else {
        final Path root = repo.getPath();
        // Work tree paths become root-relative with '/' separators, so src\A.java under the root
        // gives src/A.java.
        entry = new NodeStateEntry(RepoPath.of(root.relativize(file).toString().replace('\\', '/')), NodeState.DEFAULT);
      }
      // A newly created directory is registered with its subtree so files made inside it are
      // watched too.
      if (created && Files.isDirectory(file)) {
        try {
          registerTree(service, file);
        } catch (IOException e) {
          LOG.debug("Can't watch " + file + ": " + e.getMessage());
        }
      }
      synchronized (this) {
        commits |= commitsChanged;
        if (entry != null) {
          paths.add(entry);
        }
        // Only the first change after a flush schedules one; the rest join the pending batch.
        if (active && !flushScheduled) {
          flushScheduled = true;
          scheduler.schedule(this::flush, DELAY_MILLIS, TimeUnit.MILLISECONDS);
        }
      }
    }

    private void flush() {
      final boolean commitsChanged;
      final List<NodeStateEntry> changed;
      synchronized (this) {
        flushScheduled = false;
        // If the repository was unwatched meanwhile, or nothing is pending, the entries are kept
        // and nothing is reported.
        if (!active || !commits && paths.isEmpty()) {
          return;
        }
        commitsChanged = commits;
        changed = new ArrayList<>(paths);
        commits = false;
        paths.clear();
      }
      // Called outside the lock so a slow listener does not hold up the event thread.
      listener.changed(commitsChanged, changed, "file events");
    }

    void close() {
      try {
        if (service != null) {
          service.close();
        }
      } catch (IOException e) {
        LOG.debug("Can't close watch of " + repo.getPath() + ": " + e.getMessage());
      }
    }
  }
}
