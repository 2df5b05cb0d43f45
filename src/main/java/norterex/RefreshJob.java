/*
 * Bundles a refresh operation with the context it runs against and a task factory. The constructor
 * only stores the three, and the class exposes none of them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A refresh operation queued with its context. */
public final class RefreshJob {
  private final RefreshOperation operation;
  private final RefreshContext context;
  private final TaskFactory taskFactory;

  public RefreshJob(@NotNull RefreshOperation operation, @NotNull RefreshContext context, @NotNull TaskFactory taskFactory) {
    this.operation = operation;
    this.context = context;
    this.taskFactory = taskFactory;
  }
}
