package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An action queued together with the model it was queued on. */
public final class QueuedRepositoryAction {
  private final RepositoryRefresher refresher;
  /**
   * May be null; refresher and action are required.
   */
  private final @Nullable RepositoryState model;
  private final RepositoryAction action;

  public QueuedRepositoryAction(@NotNull RepositoryRefresher refresher, @Nullable RepositoryState model, @NotNull RepositoryAction action) {
    this.refresher = refresher;
    this.model = model;
    this.action = action;
  }
}
