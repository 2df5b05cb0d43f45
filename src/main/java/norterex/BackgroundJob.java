package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Background work of a window: what it returns runs on the UI thread. */
public interface BackgroundJob {
  // the repositories it works on
  @NotNull java.util.Set getRoots();

  @Nullable ActionResult run(@NotNull Preferences prefs, @NotNull JobProgress progress, @NotNull JobContext context,
                             @NotNull ExecutionOptions options, @NotNull CancelFlag cancel) throws GitException;
}
