/*
 * Records the location of each repository reported as changed and runs the optional listener after
 * each report; getChanged hands out a copy of the locations.
 */
package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the repositories a command changed; the listener (e.g. the window's refresh) is told of each change.
 */
public final class NodeUpdateHandler implements ProgressSink {
  /**
   * Insertion-ordered without duplicates: a repository reported twice is kept once, at its first
   * position.
   */
  private final Set<java.nio.file.Path> changed = new LinkedHashSet<>();
  private final @Nullable Runnable listener;

  public NodeUpdateHandler(@Nullable Runnable listener) {
    this.listener = listener;
  }

  public void notifyChanged(@NotNull RepositoryEntry entry, @NotNull NodeState state, boolean recursive) {
    markChanged(entry);
  }

  @Override
  public void notifyChanged(@NotNull ActionTarget target, @NotNull ChangeType type, boolean recursive) {
    markChanged(target);
  }

  private void markChanged(ActionTarget target) {
    synchronized (changed) {
      changed.add(target.getLocation());
    }
    // Runs outside the lock and on every report, including repeats.
    if (listener != null) {
      listener.run();
    }
  }

  // the locations of the changed repositories
  public @NotNull Set<java.nio.file.Path> getChanged() {
    synchronized (changed) {
      return new LinkedHashSet<>(changed);
    }
  }

  @Override
  public void run(@NotNull Task task) throws GitException {
    // Runs the task at once on the calling thread, passing null.
    task.run(null);
  }
}
