package norterex;

import org.jetbrains.annotations.NotNull;

/** Takes each trigger an action map registers, so that its key runs it (see ActionKeyMap). */
public interface Executor {
  /**
   * Ties the trigger to key id, so that the key runs it.
   */
  void bind(@NotNull ActionKey id, @NotNull Trigger trigger);
}
