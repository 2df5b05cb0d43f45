package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository the window shows, by its root directory. */
public interface RepoHandle {
  @NotNull Path getPath();

  /**
   * Stores the summary of the repository's working tree that the repositories list shows; true
   * when it changed. A handle that keeps no summary ignores it.
   */
  default boolean applySummary(@NotNull String summary) {
    return false;
  }

  /** The handle of a repository opened in the window, at the path of its ref. */
  static @NotNull RepoHandle create(@NotNull Path path, @NotNull RepoRef ref) {
    // Makes the same Entry as createAt.
    return new Entry(path, ref);
  }

  /** The handle of a repository opened at path, listed under ref's name. */
  static @NotNull RepoHandle createAt(@NotNull Path path, @NotNull RepoRef ref) {
    return new Entry(path, ref);
  }

  /** A repository of the window with its name and working-tree summary. */
  final class Entry implements RepoHandle {
    @NotNull private final Path path;
    @NotNull private final RepoRef ref;
    /**
     * Null until the first applySummary, so the first summary always counts as a change.
     */
    @Nullable private String summary;

    Entry(@NotNull Path path, @NotNull RepoRef ref) {
      this.path = path;
      this.ref = ref;
    }

    @Override
    public @NotNull Path getPath() {
      return path;
    }

    @NotNull String getName() {
      return ref.getName();
    }

    @Nullable String getSummary() {
      return summary;
    }

    @Override
    public boolean applySummary(@NotNull String summary) {
      // An unchanged summary reports false, which tells the caller nothing changed.
      if (summary.equals(this.summary)) {
        return false;
      }
      this.summary = summary;
      return true;
    }

    @Override
    public String toString() {
      return ref.getName() + " (" + path + ")";
    }
  }
}
