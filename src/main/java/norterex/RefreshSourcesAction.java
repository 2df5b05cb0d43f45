/*
 * The action is enabled only when at least one source exists. Performing it fetches all sources on
 * the executor, then on the UI thread refreshes the window and shows any failure messages, one per
 * line.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Fetches every remote of each listed repository in the background, then refreshes the window. */
class RefreshSourcesAction extends GitActionHandler {
  private final Sources sources;
  private final java.util.concurrent.ScheduledExecutorService scheduler;

  RefreshSourcesAction(@NotNull Sources sources, @NotNull java.util.concurrent.ScheduledExecutorService scheduler, @NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
    this.sources = sources;
    this.scheduler = scheduler;
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return !sources.getAll().isEmpty();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    scheduler.execute(() -> {
      // The fetch runs off the UI thread, and the returned list is empty when nothing failed.
      final List<String> failures = sources.fetchAll(context.getGit());
      SwtUtil.asyncExec(() -> {
        // The window is refreshed even when some fetches failed, and that happens before the error
        // is shown.
        context.refresh();
        if (!failures.isEmpty()) {
          context.showError("Refresh Sources", String.join("\n", failures));
        }
      });
    });
  }
}
