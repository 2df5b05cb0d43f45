/*
 * Deletes the selected branches after one confirmation: each local branch other than the current
 * one with git branch -d, each remote branch with a push --delete to its remote, all commands in
 * one git run.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Deletes the selected local branches (git branch -d), or remote branches on their remote, after asking. */
class DeleteBranchAction extends GitActionHandler {
  DeleteBranchAction(@NotNull ObjectLookup lookup, @NotNull RefNameSet refNames) {
    super(lookup, refNames);
  }

  @Override
  protected boolean canRun(@NotNull UiContext context) {
    return !refNames.get().isEmpty();
  }

  @Override
  public void perform(@NotNull UiContext context) {
    final List<List<String>> commands = new ArrayList<>();
    final List<String> names = new ArrayList<>();
    for (RefName ref : refNames.get()) {
      // The current branch and selected refs of neither branch kind are skipped silently; if
      // nothing remains, no question is asked.
      if (ref.isLocalBranch() && !ref.equals(lookup.getCurrent())) {
        commands.add(List.of("branch", "-d", ref.getShortName()));
        names.add(ref.getShortName());
      }
      else if (ref.isRemoteBranch(false) && ref.getRemote() != null) {
        commands.add(List.of("push", ref.getRemote().getName(), "--delete", ref.getShortName()));
        names.add(ref.getFullName());
      }
    }
    if (!commands.isEmpty() && context.confirm("Delete Branch", "Delete " + String.join(", ", names) + "?")) {
      context.runGit("Delete Branch", commands);
    }
  }
}
