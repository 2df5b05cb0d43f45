package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes the graph readers of repositories. */
final class GraphReaders {
  private GraphReaders() {
  }

  /**
   * Each call makes a new reader; no walk is open until read runs.
   */
  static @NotNull GraphReader forRepository(@NotNull Repository2 repository) {
    return new GraphReader(repository);
  }
}
