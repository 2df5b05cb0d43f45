/*
 * Lists the local branches merged into HEAD through a new Cleaner and reports when there are none.
 * Otherwise it deletes them all in one Git run, after the user agrees to a question that names
 * each one.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Deletes the local branches merged into HEAD, after asking. */
class CleanupBranchesAction extends GitActionHandler {
  CleanupBranchesAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final Cleaner cleaner = new Cleaner();
    final List<String> merged = cleaner.mergedBranches(context);
    if (merged.isEmpty()) {
      context.showText("Cleanup Branches", "No merged branches.");
    }
    else if (context.confirm("Cleanup Branches", "Delete the merged branches " + String.join(", ", merged) + "?")) {
      context.runGit("Cleanup Branches", cleaner.deleteBranches(merged));
    }
  }
}
