package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Whether a bisect runs in a repository. */
public final class aSX {
  /**
   * Only static lookups; no instances.
   */
  private aSX() {
  }

  /** The bisect log of the repository while a bisect runs, else null. */
  @Nullable
  public static Path a_2(@NotNull RepositoryState state) {
    // Looks only under the working tree's .git directory. Git keeps BISECT_LOG from bisect start
    // until bisect reset.
    final Path log = state.getPath().resolve(".git").resolve("BISECT_LOG");
    // A missing file, or a directory under that name, gives null.
    return Files.isRegularFile(log) ? log : null;
  }
}
