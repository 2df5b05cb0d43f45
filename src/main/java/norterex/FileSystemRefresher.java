package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

// Stand-in: this program keeps no file-system cache that could be refreshed; the recorded deltas drive the rescan.
final class FileSystemRefresher {
  private FileSystemRefresher() {
  }

  /**
   * The body is empty, so calls have no effect on path or state.
   */
  static void refresh(@NotNull Path path, @NotNull NodeState state) {
  }
}
