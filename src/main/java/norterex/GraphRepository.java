package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The repository a working tree diff compares against: its root and the HEAD commit. */
final class GraphRepository {
  @NotNull private final Path root;
  /**
   * Null when no HEAD commit is known; callers must handle that case.
   */
  @Nullable private final IdSource head;

  GraphRepository(@NotNull Path root, @Nullable IdSource head) {
    this.root = root;
    this.head = head;
  }

  @NotNull Path getRoot() {
    return root;
  }

  @Nullable IdSource getHead() {
    return head;
  }
}
