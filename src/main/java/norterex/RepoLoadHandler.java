package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A task that sets a repository up (clone, init) while its controls show that phase. */
interface RepoLoadHandler {
  /**
   * Called when the task starts, with the context it runs in.
   */
  void onStart(@NotNull TaskContext context);

  /** The state the controls show while the task runs. */
  @NotNull Object createState();

  /** What runs on the UI thread when the task ended, with its failure or null. */
  @NotNull ActionResult createHandler(@Nullable String message, @Nullable GitException failure);
}
