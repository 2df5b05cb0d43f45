package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Called with the new model and what to reveal; graphChanged is true after a full refresh.
 */
public interface ModelListener {
  void notifyChanged(@NotNull RepositoryState model, @NotNull Revelation revelation, boolean graphChanged, boolean initialChange);

  // told when a selection of the model (a SelectionModel it listens to) changed
  default void selectionChanged(@NotNull Object source) {
  }
}
