package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scan state of a directory node. Ordered from weakest to strongest, so combining keeps the stronger.
 */
public enum NodeState {
  NONE, PENDING, TO_SCAN, PARTIAL, MERGED, DONE;

  public static @NotNull NodeState combine(@Nullable NodeState existing, @NotNull NodeState state) {
    if (existing == null) {
      return state;
    }
    return existing.ordinal() >= state.ordinal() ? existing : state;
  }
}
