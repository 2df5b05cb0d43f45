package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs one refresh strategy (hosting provider, CI) on a published model in the background; its
 * model is installed on the UI thread if the model it started from is still current. A strategy
 * asking to run again gets another loop, else the next strategy runs.
 */
final class RefreshStepRunnable implements Runnable {
  private final ModelManager manager;
  private final List<String> strategyNames;
  private final int loopCount;
  private final RefreshStrategy strategy;
  private final RepositoryState model;
  private final Object preparedModel;
  private final List<RefreshStrategy> strategies;

  RefreshStepRunnable(@NotNull ModelManager manager, @NotNull List<String> strategyNames, int loopCount,
                      @NotNull RefreshStrategy strategy, @NotNull RepositoryState model, @NotNull Object preparedModel,
                      @NotNull List<RefreshStrategy> strategies) {
    this.manager = manager;
    this.strategyNames = strategyNames;
    this.loopCount = loopCount;
    this.strategy = strategy;
    this.model = model;
    this.preparedModel = preparedModel;
    this.strategies = strategies;
  }

  @Override
  public void run() {
    final LicenseResult result;
    // The strategy runs on the calling background thread. Only the installation below goes to the
    // scheduler.
    try {
      result = strategy.refresh(model, preparedModel, () -> manager.newRefresh(manager.progress), NoOpListener.INSTANCE);
    } catch (GitException | RuntimeException e) {
      ModelManager.LOG.warn("refresh step " + strategy.getName() + " of " + strategyNames + " failed: " + e.getMessage(), e);
      // A failed step ends the chain for this model, so no later strategy runs.
      return;
    }
    final RepositoryState newModel = (RepositoryState) result.first;
    // A null or missing second value counts as "don't run again".
    final boolean again = Boolean.TRUE.equals(result.second);
    manager.scheduler.execute(() -> {
      synchronized (manager.stateHolder) {
        // Identity check. If another model was installed meanwhile, this result and the remaining
        // strategies are dropped.
        if (manager.stateHolder.getModelRoot() != model) {
          return;
        }
        manager.stateHolder.setGuard(ModelState.withModel(newModel, manager.stateHolder.getModel()), null, "refresh step " + strategy.getName());
      }
      // the views show the new statuses and pull requests as for a changed repository
      manager.notifyListeners(newModel, Revelation.NONE, true, false);
      if (again) {
        // Running again keeps the same list, so the same first strategy repeats, with loopCount
        // one higher.
        manager.refreshWithStrategies(newModel, strategies, loopCount + 1);
      } else {
        // Drops the first entry and keeps loopCount. The list must not be empty here, since
        // subList(1, 0) throws.
        manager.refreshWithStrategies(newModel, strategies.subList(1, strategies.size()), loopCount);
      }
    });
  }
}
