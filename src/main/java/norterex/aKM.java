/*
 * Picks one of two commit actions by asking git whether the index differs from HEAD. arguments
 * gives diff --cached --quiet, which perform runs through a GitCommandRunner; exit code 1 goes to
 * the aKs action and any other code to the aKt action. A GitException is shown in an error dialog.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Commits: the staged changes when there are some, else all changes of tracked files. */
final class aKM extends RepoAction {
  @NotNull private final aKs commitStaged;
  @NotNull private final aKt commitAll;

  aKM(@NotNull aKs commitStaged, @NotNull aKt commitAll, StatusModel parent) {
    super(parent, "Commit");
    this.commitStaged = commitStaged;
    this.commitAll = commitAll;
  }

  @Override
  @Nullable
  List<String> arguments(@NotNull aJm s) {
    return git("diff", "--cached", "--quiet");
  }

  @Override
  protected void perform() {
    final aJm s = selection();
    if (s == null) {
      return;
    }
    try {
      // exit code 1: something is staged
      final GitCommandRunner.Result staged = model.getGitExecutable().newRunner(s.getRepoDir(), null).execute(arguments(s));
      if (staged.exitCode == 1) {
        commitStaged.perform();
      }
      else {
        commitAll.perform();
      }
    }
    catch (GitException e) {
      ActionDialogs.showError(shell(), text, String.valueOf(e.getMessage()));
    }
  }
}
