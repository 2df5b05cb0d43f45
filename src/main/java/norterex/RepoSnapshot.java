/*
 * Holds the working tree and git directory of a repository, both read once from a GitDirLocator
 * when the snapshot is created; equality and hashing use both paths together.
 */
package norterex;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** The directories of a loaded repository: working tree and git directory. */
public final class RepoSnapshot {
  private final Path path;
  private final Path gitDir;

  private RepoSnapshot(@NotNull Path path, @NotNull Path gitDir) {
    this.path = path;
    this.gitDir = gitDir;
  }

  public static @NotNull RepoSnapshot create(@NotNull GitDirLocator locator) {
    // The git directory comes from the opened repository, not from the locator directly.
    return new RepoSnapshot(locator.getWorkingTree(), locator.openRepository().getGitDir());
  }

  public @NotNull Path getPath() {
    return path;
  }

  public @NotNull Path getGitDir() {
    return gitDir;
  }

  @Override
  public boolean equals(Object o) {
    // Path.equals compares paths as given, without normalizing, so differently spelled paths to
    // one directory differ.
    return o instanceof RepoSnapshot && path.equals(((RepoSnapshot) o).path) && gitDir.equals(((RepoSnapshot) o).gitDir);
  }

  @Override
  public int hashCode() {
    return Objects.hash(path, gitDir);
  }
}
