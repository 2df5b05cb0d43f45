package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Follows a ".git" file ("gitdir: <path>") to the git directory it names.
 */
final class GitFileResolver {
  private GitFileResolver() {
  }

  static @Nullable Path resolve(@NotNull Path gitFile) throws IOException {
    // Uses RepositoryOptions.SYSTEM, not the options of any particular Git executable.
    return Repository2.resolveGitDir(gitFile, RepositoryOptions.SYSTEM);
  }
}
