package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The repositories of repositories.yml (list `repositories` of paths).
public final class RepoSet {
  private final List<Path> repositories;

  RepoSet(@NotNull List<Path> repositories) {
    this.repositories = repositories;
  }

  @NotNull
  public List<Path> getAll() {
    return repositories;
  }
}
