package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a head info was read from: the repository path, its open config reader (null when read
 * without one), index, status and ref statistics.
 */
public final class Scope {
  final Path path;
  final boolean nested;
  final RepositoryOptions options;
  /**
   * Null when the head info was read without an open config reader.
   */
  final @Nullable ConfigReader configReader;
  final @Nullable IndexState index;
  final RepoStatus status;
  final @Nullable RefStats refStats;
  final @Nullable Path location;

  /**
   * Fields are final and package-visible. Nullable ones may be absent independently of each other.
   */
  Scope(@NotNull Path path, boolean nested, @NotNull RepositoryOptions options, @Nullable ConfigReader configReader,
        @Nullable IndexState index, @NotNull RepoStatus status, @Nullable RefStats refStats, @Nullable Path location) {
    this.path = path;
    this.nested = nested;
    this.options = options;
    this.configReader = configReader;
    this.index = index;
    this.status = status;
    this.refStats = refStats;
    this.location = location;
  }
}
