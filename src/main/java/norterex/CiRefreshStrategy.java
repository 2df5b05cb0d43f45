/*
 * Implements the "CI" refresh strategy, which rebuilds a repository model's view mode from a
 * StatusBuilder. createModel wraps the StatusOperations that OperationsFactory gives for the
 * model's head, and refresh passes that wrapper to refreshModel. refreshModel then builds a status
 * result from the graph and the pull requests of the model's sort order.
 */
package norterex;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CiRefreshStrategy implements RefreshStrategy {

  @NotNull
  private final OperationsFactory operations;

  public CiRefreshStrategy(@NotNull OperationsFactory operations) {
    this.operations = operations;
  }

  @Override
  public String getName() {
    return "CI";
  }

  @Nullable
  @Override
  public StatusBuilder createModel(@NotNull RepositoryState model) {
    // Without head info or without operations for that head, the strategy does not apply, and null
    // makes refreshWithStrategies move on to the next strategy.
    HeadInfo headInfo = model.getRepo();
    if (headInfo == null) {
      return null;
    }
    StatusOperations operations = this.operations.createOperations(headInfo);
    if (operations == null) {
      return null;
    }
    return new StatusBuilder(operations);
  }

  @Nullable
  public LicenseResult refreshModel(
      RepositoryState model,
      StatusBuilder statusModel,
      ModelRefreshFactory refreshFactory,
      @NotNull NoOpListener listener
  ) throws GitException {
    GraphContext graph = (GraphContext) Nullables.map(model.getRepo(), (Function<HeadInfo, GraphContext>) HeadInfo::getGraph);
    RefsSnapshot status = model.getStatus();
    RevealScope scope = model.getLoadState();
    // All three parts must be loaded; a model missing any of them gives null and no new model. The
    // status and scope are only checked here and are not used further.
    if (graph == null || status == null || scope == null) {
      return null;
    }
    StatusResult result = statusModel.buildStatus(graph, model.getSortOrder().getPullRequests(), listener);
    // A result that is the same object as the current view mode gives null, so no new model is
    // produced.
    if (result == model.getViewMode()) {
      return null;
    }
    // The new model is the old one with only its view mode replaced by the built status result.
    return new LicenseResult(RepositoryState.withViewMode(model, result), false);
  }

  @Nullable
  @Override
  public LicenseResult refresh(
      RepositoryState model,
      Object modelWrapper,
      ModelRefreshFactory refreshFactory,
      @NotNull NoOpListener listener
  ) throws GitException {
    return refreshModel(model, (StatusBuilder) modelWrapper, refreshFactory, listener);
  }
}
