package norterex;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// The single-instance lock: an OS file lock on a lock file, held until the process ends.
public final class InstanceLock {
  // Held locks stay reachable, so that no channel is closed (and its lock released) by GC.
  private static final Map<Path, FileLock> HELD = new HashMap<>();

  private final Path path;

  public InstanceLock(@NotNull Path path) {
    // Made absolute so a relative and an absolute form of one file share a single entry in HELD.
    this.path = path.toAbsolutePath();
  }

  // Tries to take the lock once; with `retry` it keeps trying for a few seconds.
  public boolean tryLock(boolean createDirs, boolean retry) {
    // Without retry the deadline is now, so exactly one attempt is made; with it attempts go on
    // for about 3 seconds.
    final long end = System.currentTimeMillis() + (retry ? 3000 : 0);
    while (!tryOnce(createDirs)) {
      if (System.currentTimeMillis() >= end) {
        return false;
      }
      ThreadUtil.sleep(0.1);
    }
    return true;
  }

  public boolean lock(boolean createDirs) {
    return tryLock(createDirs, true);
  }

  private boolean tryOnce(boolean createDirs) {
    // Synchronized because HashMap isn't thread-safe and two threads locking the same file would
    // otherwise overlap.
    synchronized (HELD) {
      final FileLock held = HELD.get(path);
      // A lock this process already holds counts as taken, so repeated calls succeed.
      if (held != null && held.isValid()) {
        return true;
      }
      FileChannel channel = null;
      try {
        if (createDirs && path.getParent() != null) {
          Files.createDirectories(path.getParent());
        }
        channel = FileChannel.open(path, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        final FileLock lock = channel.tryLock();
        // A null lock means another process holds the file.
        if (lock == null) {
          channel.close();
          return false;
        }
        // The channel is deliberately left open: closing it would release the lock.
        HELD.put(path, lock);
        return true;
      } catch (IOException | OverlappingFileLockException e) {
        if (channel != null) {
          try {
            channel.close();
          } catch (IOException ignored) {
          }
        }
        return false;
      }
    }
  }
}
