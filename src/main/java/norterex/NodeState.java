package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scan state of a directory node. Ordered from weakest to strongest, so combining keeps the stronger.
 */
public enum NodeState {
  /**
   * combine picks by ordinal, so inserting or moving a constant changes which state wins.
   */
  NONE, PENDING, TO_SCAN, PARTIAL, MERGED, DONE;

  // a directory that has to be scanned again
  public static final NodeState DIRTY = TO_SCAN;
  // a repository changed by a command, to be read again
  public static final NodeState CHANGED = TO_SCAN;
  // a path whose state is re-read on the next refresh
  public static final NodeState DEFAULT = TO_SCAN;
  // a path re-read with everything below it
  public static final NodeState RECURSIVE = TO_SCAN;

  public static @NotNull NodeState combine(@Nullable NodeState existing, @NotNull NodeState state) {
    if (existing == null) {
      return state;
    }
    // A tie keeps the existing state.
    return existing.ordinal() >= state.ordinal() ? existing : state;
  }
}
