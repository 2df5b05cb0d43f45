/*
 * Immutable pair of a repository model and the graph roots (RevealScope) it is shown with, as
 * stored in the manager's stateHolder.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ModelState {

  final RepositoryState model;
  final RevealScope graphRoots;

  public static ModelState of(@NotNull RepositoryState model, @NotNull RevealScope graphRoots) {
    return new ModelState(model, graphRoots);
  }

  /**
   * Keeps the graph roots of the given state and swaps in the new model.
   */
  public static ModelState withModel(@NotNull RepositoryState model, @NotNull final ModelState state) {
    return new ModelState(model, state.graphRoots);
  }

  private ModelState(@NotNull RepositoryState model, @NotNull RevealScope graphRoots) {
    this.model = model;
    this.graphRoots = graphRoots;
  }
}
