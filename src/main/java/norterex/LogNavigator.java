package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Moves through the history from a row: to its first parent or its first child. */
interface LogNavigator {
  /**
   * Null means there is nowhere to move. The key listener treats that as the end of the walk.
   */
  @Nullable
  LogGraphNode navigate(@NotNull LogGraphNode from, boolean toParent);
}
