/*
 * Callback interface through which RefreshChecks passes on each problem it finds, one method per
 * kind of problem, each given the repository path and the model directory being checked. It also
 * carries lifecycle notices for a check run.
 */
package norterex;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("UnusedParameters")
public interface RefreshProblemListener {

  /**
   * Shared listener that ignores everything, for callers with no one to notify.
   */
  RefreshProblemListener noOp = new NoOpRefreshProblemListener();

  void reportGitAdminOutside(Path submodule, Path gitDir, Path parentRoot, RepoPath dir);

  void reportWrongWorktree(Path submodule, Path configuredWorkTree, RepoPath dir);

  void reportWorktreeInsideGitDir(Path submodule, Path actualWorkTree, RepoPath dir);

  /**
   * RefreshChecks passes the .git-file mismatch flag as config1 and the core.worktree mismatch
   * flag as config2.
   */
  void reportCoreWorktreeMismatch(Path submodule, RepoPath dir, boolean config1, boolean config2);

  void reportMultipleSvnRoots(Path path, RepoPath dir);

  void reportAutoCrlfDisabled(Path path, RepoPath dir);

  void reportUnsupportedSvnProperties(Path path, RepoPath dir);

  void reportNonUnicodeSvn(Path path, RepoPath dir);

  void reportGitSvnCompatibility(Path path, RepoPath dir);

  void reportManyUntrackedRenames(Path path, RepoPath dir);

  void reportSlowUntrackedRenames(Path path, RepoPath dir);

  void reportSlowAddedRemovedRenames(Path path, RepoPath dir);

  void reportSlowCleanFilters(Path path, RepoPath dir, Set<String> slowFilterNames);

  void reportGitReplace(Path path, RepoPath dir);

  void reportTooManyLooseRefs(Path path, RepoPath dir);

  void reportSlowRefsRead(Path path, RepoPath dir);

  void reportCoreIgnoreCaseMismatch(Path path, RepoPath dir, boolean configIgnoreCase, boolean fsIgnoreCase);

  /**
   * checkRepository calls this only when no check reported, and calls onCheckFinished after every
   * run that does not throw.
   */
  void onNoProblemsFound(HeadInfo headInfo);

  void onCheckFinished(HeadInfo headInfo);

  void onCheckStarted(HeadInfo headInfo, @NotNull CheckOptions options);
}
