/*
 * Gathers the merged local branches, then builds one command list with the remote prune commands
 * first and the branch deletions after. It runs them as one Git run only when the list is
 * non-empty and the user confirms.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Cleans up the repository: prunes stale remote-tracking branches and deletes merged local branches, after asking. */
class CleanupAction extends GitActionHandler {
  private final Cleaner cleaner;

  CleanupAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames, @NotNull com.miratra.norterex.GlobalFlow globalFlow, @Nullable AccountManager accountManager, @NotNull Cleaner cleaner) {
    super(lookup, refNames);
    this.cleaner = cleaner;
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final List<String> merged = cleaner.mergedBranches(context);
    final List<List<String>> commands = new ArrayList<>(cleaner.pruneRemotes(context));
    commands.addAll(cleaner.deleteBranches(merged));
    // The question names the merged branches only when there are some; with none, it asks about
    // pruning alone.
    if (!commands.isEmpty() && context.confirm("Cleanup", "Prune the remote-tracking branches" + (merged.isEmpty() ? "" : " and delete the merged branches " + String.join(", ", merged)) + "?")) {
      context.runGit("Cleanup", commands);
    }
  }
}
