package norterex;

import java.util.Collections;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * First load of a repository window's model: finds the repository's directories, loads the whole
 * model, starts watching, then installs the model and tells onRepositoryLoaded (model, null) or
 * (null, exception) on the UI thread.
 */
final class InitRunnable implements Runnable {
  private final ModelManager manager;
  private final Scheduler scheduler;
  private final BiConsumer onRepositoryLoaded;

  InitRunnable(@NotNull ModelManager manager, @NotNull Scheduler scheduler, @NotNull BiConsumer onRepositoryLoaded) {
    this.manager = manager;
    this.scheduler = scheduler;
    this.onRepositoryLoaded = onRepositoryLoaded;
  }

  @Override
  public void run() {
    final Callback callback = scheduler.getCallback();
    try {
      final RepositoryState state;
      // Only reading and installing the state hold the lock; the long load runs without it.
      synchronized (manager.stateHolder) {
        state = manager.stateHolder.getModelRoot();
      }
      final RepositoryState loaded = manager.newRefresh(callback).loadState(state);
      synchronized (manager.stateHolder) {
        // The loaded state is installed before monitoring resumes.
        manager.stateHolder.setGuard(ModelState.withModel(loaded, manager.stateHolder.getModel()), null, "initialize");
      }
      final ActionResult action = manager.refreshAndResumeMonitoring(Preconditions.checkNotNull(loaded.getRepoPaths()),
        Collections.emptySet(), true, null, null, callback);
      // The action runs before the listener, so the model passed on already reflects it.
      scheduler.execute(() -> {
        if (action != null) {
          action.run(callback);
        }
        onRepositoryLoaded.accept(manager.getModel(), null);
      });
    } catch (GitException | RuntimeException e) {
      ModelManager.LOG.warn("loading the model failed: " + e.getMessage(), e);
      scheduler.execute(() -> onRepositoryLoaded.accept(null, e));
    }
  }
}
