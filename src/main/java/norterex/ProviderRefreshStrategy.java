/*
 * Implements the "Provider" refresh strategy, which updates a model's ref decorations (its sort
 * order) from a RepoProvider. createModel gives null when the repository has no provider, so the
 * strategy is skipped. Otherwise refreshModel merges the provider's decorations into the model. It
 * reloads only as far as needed: a full update when the result's licenseInfo flag is set, a graph
 * rebuild when new refs appear, and neither otherwise.
 */
package norterex;

import java.util.Collections;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ProviderRefreshStrategy implements RefreshStrategy {

  private final ProviderFactory modelProvider;

  public ProviderRefreshStrategy(@NotNull ProviderFactory modelProvider) {
    this.modelProvider = modelProvider;
  }

  @Override
  public String getName() {
    return "Provider";
  }

  @Nullable
  @Override
  public ProviderModel createModel(@NotNull RepositoryState model) {
    RepoProvider provider = modelProvider.providerFor(model.getRepo());
    if (provider == null) {
      return null;
    }
    return new ProviderModel(provider);
  }

  @Nullable
  public LicenseResult refreshModel(
      RepositoryState model,
      ProviderModel prModel,
      ModelRefreshFactory refreshFactory,
      NoOpListener listener
  ) throws GitException {
    // Any of graph, status or load scope missing means nothing can be compared, so null is
    // returned.
    GraphContext graph = (GraphContext) Nullables.map(model.getRepo(), (Function<HeadInfo, GraphContext>) HeadInfo::getGraph);
    RefsSnapshot status = model.getStatus();
    RevealScope scope = model.getLoadState();
    if (graph == null || status == null || scope == null) {
      return null;
    }

    LicenseResult result = prModel.refresh(model.getSortOrder(), graph);
    RefDecorations sortOrder = (RefDecorations) result.value;
    RepositoryState updatedModel = RepositoryState.withSortOrder(model, sortOrder);
    // When the result's licenseInfo flag is true, the whole model is updated with its load scope
    // and no changed paths.
    if ((Boolean) result.licenseInfo) {
      ModelLoader modelLoader = refreshFactory.createModelRefresh();
      RepositoryState newModel = modelLoader.update(
          updatedModel, updatedModel.getLoadState(), Collections.emptyList(), CancelFlag.NO_OP);
      return new LicenseResult(newModel, true);
    }

    // When the new decorations add no refs, the sort order is swapped in without a reload.
    // Otherwise the graph is rebuilt.
    Set oldRefs = scope.select(graph, status, RefDecorations.NONE);
    Set newRefs = scope.select(graph, status, sortOrder);
    // Example: old refs {main, dev} and new refs {main} pass containsAll, so there is no reload;
    // adding a ref absent from the old set rebuilds the graph.
    if (oldRefs.containsAll(newRefs)) {
      return new LicenseResult(updatedModel, false);
    }

    ModelLoader modelLoader = refreshFactory.createModelRefresh();
    RepositoryState newModel = modelLoader.updateGraph(updatedModel, scope, CancelFlag.NO_OP);
    return new LicenseResult(newModel, true);
  }

  @Nullable
  @Override
  public LicenseResult refresh(
      RepositoryState model,
      Object modelWrapper,
      ModelRefreshFactory refreshFactory,
      NoOpListener listener
  ) throws GitException {
    return refreshModel(model, (ProviderModel) modelWrapper, refreshFactory, listener);
  }

}
