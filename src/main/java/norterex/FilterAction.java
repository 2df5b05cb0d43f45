/*
 * Removes each repository whose path is no longer a directory from the repository set, then
 * refreshes the tree once if any removal happened.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Takes the repositories whose directory no longer exists off repositories.yml and the list. */
final class FilterAction extends ActionBase {
  private final TreeBase repoTree;
  private final RepoSet repoSet;

  FilterAction(@NotNull TreeBase repoTree, @NotNull RepoSet repoSet) {
    this.repoTree = repoTree;
    this.repoSet = repoSet;
    setText("Remove Missing Repositories");
  }

  @Override
  protected void run() {
    boolean removed = false;
    for (Path path : repoSet.getAll()) {
      if (!Files.isDirectory(path)) {
        // The or-assignment keeps removed true once any remove succeeds, so one refresh covers all
        // removals.
        removed |= repoSet.remove(path);
      }
    }
    if (removed) {
      repoTree.refresh();
    }
  }
}
