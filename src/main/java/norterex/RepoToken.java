package norterex;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** Identifies a repository by its git directory, for services shared per repository. */
public final class RepoToken {
  private final Path gitDir;

  RepoToken(@NotNull Path gitDir) {
    // Made absolute and normalized, so "repo/.git" and "./repo/.git" give equal tokens; symbolic
    // links are not resolved.
    this.gitDir = gitDir.toAbsolutePath().normalize();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RepoToken && gitDir.equals(((RepoToken) o).gitDir);
  }

  @Override
  public int hashCode() {
    return Objects.hash(gitDir);
  }

  @Override
  public String toString() {
    return gitDir.toString();
  }
}
