package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The repositories of repositories.yml (list `repositories` of paths).
public final class RepoSet {
  private final List<Path> repositories;
  private final SettingsStore store;

  RepoSet(@NotNull List<Path> repositories, @NotNull SettingsStore store) {
    // A copy-on-write copy: later changes to the caller's list don't show, getAll hands out this
    // list itself, and readers can iterate while add or remove run.
    this.repositories = new CopyOnWriteArrayList<>(repositories);
    this.store = store;
  }

  @NotNull
  public List<Path> getAll() {
    return repositories;
  }

  // The repository that opens by default: the first listed one, null when none is listed.
  @Nullable
  public Path getDefault() {
    return repositories.isEmpty() ? null : repositories.get(0);
  }

  // Adds a repository that is not listed yet and writes repositories.yml; false if it was listed.
  public synchronized boolean add(@NotNull Path repository) {
    // The check and the add run under one lock, so concurrent adds can't list a path twice.
    if (repositories.contains(repository)) {
      return false;
    }
    repositories.add(repository);
    write();
    return true;
  }

  // Takes a repository off the list and writes repositories.yml; false if it was not listed.
  public synchronized boolean remove(@NotNull Path repository) {
    if (!repositories.remove(repository)) {
      return false;
    }
    write();
    return true;
  }

  /**
   * Writes the whole list as strings, then saves; add and remove call it with the lock held.
   */
  private void write() {
    final List<Object> paths = new ArrayList<>();
    for (Path path : repositories) {
      paths.add(path.toString());
    }
    store.set("repositories", paths);
    store.save(false);
  }
}
