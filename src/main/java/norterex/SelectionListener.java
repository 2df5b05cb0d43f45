/*
 * Forwards each selection from the file status view to the context's file navigator, passing only
 * item and context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SelectionListener implements SelectionHandler {
  final RepoContext repo;

  SelectionListener(RepoContext repo) {
    this.repo = repo;
  }

  @Override
  public void onSelect(@NotNull Selection scope) {
    this.repo.navigator.navigate((SelectionItem) scope.getItem(), scope.getContext(), null, null, null);
  }
}
