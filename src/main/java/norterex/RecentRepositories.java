/*
 * Keeps repository paths in a most-recent-first deque capped at ten. Both methods are synchronized
 * and share one lock.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The repositories opened last, newest first (10 at most). */
public final class RecentRepositories {
  private final Deque<Path> recent = new ArrayDeque<>();

  public synchronized void add(@NotNull Path repository) {
    // Removing the path first moves a re-added path to the front instead of duplicating it.
    recent.remove(repository);
    recent.addFirst(repository);
    while (recent.size() > 10) {
      recent.removeLast();
    }
  }

  public synchronized @NotNull List<Path> getAll() {
    return new ArrayList<>(recent);
  }
}
