package norterex;

import org.jetbrains.annotations.NotNull;

/** A handler that also offers the blame of the history view. */
public interface aHX {
  /**
   * Receives the history view's blame action.
   */
  void b(@NotNull Trigger historyBlame);
}
