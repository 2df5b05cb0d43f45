/*
 * Implements every RefreshProblemListener callback as an empty method. Code that needs a listener
 * but has nowhere to send findings can pass this, and every report, start, finish and no-problem
 * notice is dropped. RefreshProblemListener.noOp holds one shared instance of it.
 */
package norterex;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no state, so the single instance in RefreshProblemListener.noOp can be shared by any
 * caller.
 */
class NoOpRefreshProblemListener implements RefreshProblemListener {

  @Override
  public void reportGitAdminOutside(Path submodule, Path gitDir, Path parentRoot, RepoPath dir) {
    // NO-OP
  }

  @Override
  public void reportWrongWorktree(Path submodule, Path configuredWorkTree, RepoPath dir) {
    // NO-OP
  }

  @Override
  public void reportWorktreeInsideGitDir(Path submodule, Path actualWorkTree, RepoPath dir) {
    // NO-OP
  }

  @Override
  public void reportCoreWorktreeMismatch(final Path submodule, RepoPath dir, boolean config1, boolean config2) {
    // NO-OP
  }

  @Override
  public void reportMultipleSvnRoots(Path path, RepoPath dir) {
    // NO-OP
  }

  @Override
  public void reportAutoCrlfDisabled(Path path, RepoPath dir) {
    // NO-OP
  }

  @Override
  public void reportUnsupportedSvnProperties(Path path, RepoPath dir) {
    // NO-OP
  }

  @Override
  public void reportNonUnicodeSvn(Path path, RepoPath dir) {
    // NO-OP
  }

  @Override
  public void reportGitSvnCompatibility(Path path, RepoPath dir) {
    // NO-OP
  }

  @Override
  public void reportManyUntrackedRenames(Path path, RepoPath dir) {
    // NO-OP
  }

  @Override
  public void reportSlowUntrackedRenames(Path path, RepoPath dir) {
    // NO-OP
  }

  @Override
  public void reportSlowAddedRemovedRenames(Path path, RepoPath dir) {
    // NO-OP
  }

  /**
   * The slow filter names are discarded here, though reportSlowCleanFilters has already written
   * them to the refresh log.
   */
  @Override
  public void reportSlowCleanFilters(Path path, RepoPath dir, Set<String> slowFilterNames) {
    // NO-OP
  }

  @Override
  public void reportGitReplace(Path path, RepoPath dir) {
    // NO-OP
  }

  @Override
  public void reportTooManyLooseRefs(Path path, RepoPath dir) {
    // NO-OP
  }

  @Override
  public void reportSlowRefsRead(Path path, RepoPath dir) {
    // NO-OP
  }

  @Override
  public void reportCoreIgnoreCaseMismatch(Path path, RepoPath dir, boolean configIgnoreCase, boolean fsIgnoreCase) {
    // NO-OP
  }

  /**
   * Because these two are ignored, a checkRepository run with this listener still logs its
   * findings and timing but signals nothing to the caller.
   */
  @Override
  public void onNoProblemsFound(HeadInfo headInfo) {
    // NO-OP
  }

  @Override
  public void onCheckFinished(HeadInfo headInfo) {
    // NO-OP
  }

  @Override
  public void onCheckStarted(HeadInfo headInfo, @NotNull CheckOptions options) {
    // NO-OP
  }
}
