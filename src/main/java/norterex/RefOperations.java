package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The Git work of refs dropped on a commit. */
final class RefOperations {
  // a command that points each local branch at the commit; the checked-out one is reset there, keeping local changes
  @NotNull BaseView moveBranches(@NotNull Path root, @NotNull List<RefName> branches, @Nullable RefName current, @NotNull IdSource commit) {
    return new BaseView(ViewHost.of(root)) {
      @Override
      protected @Nullable ActionResult runFinish(@NotNull CommandContext commandContext, @NotNull Request adapter, @NotNull OperationResults results,
                                                 @NotNull OperationState state, @NotNull ProgressMonitor taskQueue, @NotNull CancelFlag cf)
        throws GitException {
        // Branches are moved one at a time, in list order, each with its own runner.
        for (RefName branch : branches) {
          final GitCommandRunner git = adapter.getConsole().newRunner(adapter.getGit(), adapter.getWorkingTree());
          // Git refuses branch -f on the checked-out branch, so that one is reset instead; --keep
          // stops rather than lose local changes.
          if (branch.equals(current)) {
            git.run("reset", "--keep", commit.getId());
          } else {
            git.run("branch", "-f", branch.getShortName(), commit.getId());
          }
        }
        return null;
      }
    };
  }
}
