package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The repository of a view that a command runs on: the view and the opened session. */
public final class RepositoryEntry implements ActionTarget {
  private final ViewHost host;
  private final ConfigReader session;

  public RepositoryEntry(@NotNull ViewHost host, @NotNull ConfigReader session) {
    this.host = host;
    this.session = session;
  }

  public @NotNull ViewHost getHost() {
    return host;
  }

  public @NotNull ConfigReader getSession() {
    return session;
  }

  @Override
  public @NotNull Path getLocation() {
    // Both the location and toString come from the session's path, not from the view host.
    return session.getPath();
  }

  @Override
  public String toString() {
    return getLocation().toString();
  }
}
