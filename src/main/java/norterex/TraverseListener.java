package norterex;

import org.jetbrains.annotations.NotNull;

/** Told about each commit a graph traversal visits. */
public interface TraverseListener {
  /**
   * Ignores every commit, for callers that need no notifications.
   */
  TraverseListener NONE = id -> {
  };

  void visited(@NotNull IdSource id);
}
