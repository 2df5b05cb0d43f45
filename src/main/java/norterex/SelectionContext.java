package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What is selected in a repository window's views: working-tree paths and commit ids. */
public final class SelectionContext {
  private List<String> paths = List.of();
  private List<String> commits = List.of();
  /**
   * Copy-on-write lets listeners be added while changed() iterates, without locking.
   */
  private final List<Runnable> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  // told after each change of the selection
  public void addListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  private void changed() {
    for (Runnable listener : listeners) {
      listener.run();
    }
  }

  // paths relative to the working tree, with '/'
  public synchronized @NotNull List<String> getPaths() {
    return paths;
  }

  public void setPaths(@NotNull List<String> paths) {
    synchronized (this) {
      // An immutable copy: callers cannot change the stored list, and later edits to theirs do not
      // leak in.
      this.paths = List.copyOf(paths);
    }
    // Listeners run after the lock is released, so a slow listener does not block readers on other
    // threads.
    changed();
  }

  // full commit ids, the first one the primary selection
  public synchronized @NotNull List<String> getCommits() {
    return commits;
  }

  public void setCommits(@NotNull List<String> commits) {
    synchronized (this) {
      this.commits = List.copyOf(commits);
    }
    changed();
  }

  public synchronized @Nullable String getCommit() {
    // The primary commit, or null when none is selected.
    return commits.isEmpty() ? null : commits.get(0);
  }

  public synchronized @Nullable String getPath() {
    return paths.isEmpty() ? null : paths.get(0);
  }

  public void clear() {
    // Both lists are emptied under one lock, so readers never see one cleared without the other.
    synchronized (this) {
      paths = new ArrayList<>();
      commits = new ArrayList<>();
    }
    changed();
  }
}
