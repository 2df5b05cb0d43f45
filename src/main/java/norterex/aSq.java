package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The repository a window's actions work on: its model, a Git runner in its directory, and the refresh after a change. */
public interface aSq {
  /** The repository shown now, or null when none is loaded. */
  @Nullable
  HeadInfo getRepository();

  /** Runs Git commands in the working tree of the repository shown now. */
  @NotNull
  GitCommandRunner newRunner();

  /** Re-reads the repository into the model after a change; call on the event thread. */
  void refresh();
}
