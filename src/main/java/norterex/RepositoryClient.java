package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Tells a window that a task changed a repository, so the window reloads it. */
public final class RepositoryClient {
  @NotNull private final RepositoryHandlers handlers;

  public RepositoryClient(@NotNull RepositoryHandlers handlers) {
    this.handlers = handlers;
  }

  /**
   * Runs every handler added to the handlers, on the caller's thread.
   */
  public void refresh(@NotNull Path repository) {
    handlers.fire(repository);
  }
}
