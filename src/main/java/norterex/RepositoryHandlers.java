package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** What a window runs when an action opened or changed a repository, with the repository's path. */
public final class RepositoryHandlers {
  /**
   * Copy-on-write, so add may run during fire; a running fire keeps iterating the list as it was
   * when it began.
   */
  private final List<java.util.function.Consumer<Path>> handlers = new java.util.concurrent.CopyOnWriteArrayList<>();

  public void add(@NotNull java.util.function.Consumer<Path> handler) {
    handlers.add(handler);
  }

  public void fire(@NotNull Path repository) {
    // Handlers run in the order added, on the calling thread; an exception from one stops the
    // rest.
    for (java.util.function.Consumer<Path> handler : handlers) {
      handler.accept(repository);
    }
  }
}
