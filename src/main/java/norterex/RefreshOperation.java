package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Work that refreshes a repository and returns what is left to do on the UI thread. */
public interface RefreshOperation {
  /**
   * A null result leaves nothing to do on the UI thread. Progress, writer and callback may each be
   * null.
   */
  @Nullable ActionResult run(@NotNull RefreshContext context, @Nullable ProgressMonitor progress, @Nullable OutputView writer,
                             @Nullable Callback callback);
}
