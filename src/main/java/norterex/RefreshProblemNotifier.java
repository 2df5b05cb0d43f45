/*
 * Turns each problem that the repository checks report into a warning notification, at most once
 * per path and problem kind. The told set records pairs of path and kind. tell adds a pair under
 * the set's lock and publishes only when the pair is new. onNoProblemsFound removes every pair for
 * the checked repository's path, so those kinds are told again if a later check finds them. Each
 * report uses the submodule or repository path as its key, and the RepoPath argument does not
 * affect the key.
 */
package norterex;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Tells the problems the refresh checks find in the notifications, once per repository and kind until a check finds none. */
final class RefreshProblemNotifier implements RefreshProblemListener {
  @NotNull private final NotificationCenter center;
  // repository path and kind of the problems told
  private final Set<List<Object>> told = new HashSet<>();

  RefreshProblemNotifier(@NotNull NotificationCenter center) {
    this.center = center;
  }

  private void tell(@NotNull Path path, @NotNull String kind, @NotNull String message) {
    synchronized (told) {
      // List.of compares by value, so the same path and kind reported again match the stored pair
      // and return here. For example, two tooManyLooseRefs reports for one path publish one
      // notification.
      if (!told.add(List.of(path, kind))) {
        return;
      }
    }
    // Publishing happens after the lock is released. The notification id joins kind and path, so
    // kind gitReplace for path /work/app gives "refresh.gitReplace./work/app".
    new Notification("refresh." + kind + "." + path, null, "Repository " + path + " " + message, Severity.WARNING, null, true, center).publish();
  }

  @Override
  public void reportGitAdminOutside(Path submodule, Path gitDir, Path parentRoot, RepoPath dir) {
    tell(submodule, "gitAdminOutside", "has its Git directory " + gitDir + " outside of the repository.");
  }

  @Override
  public void reportWrongWorktree(Path submodule, Path configuredWorkTree, RepoPath dir) {
    tell(submodule, "wrongWorktree", "has a wrong core.worktree: " + configuredWorkTree + ".");
  }

  @Override
  public void reportWorktreeInsideGitDir(Path submodule, Path actualWorkTree, RepoPath dir) {
    tell(submodule, "worktreeInsideGitDir", "has core.worktree set inside its Git directory: " + actualWorkTree + ".");
  }

  @Override
  public void reportCoreWorktreeMismatch(Path submodule, RepoPath dir, boolean config1, boolean config2) {
    // The two flags do not change the message, which is the same for every mismatch.
    tell(submodule, "coreWorktreeMismatch", "has a mismatch in core.worktree.");
  }

  @Override
  public void reportMultipleSvnRoots(Path path, RepoPath dir) {
    tell(path, "multipleSvnRoots", "has multiple SVN roots.");
  }

  @Override
  public void reportAutoCrlfDisabled(Path path, RepoPath dir) {
    tell(path, "autoCrlfDisabled", "has core.autocrlf disabled.");
  }

  @Override
  public void reportUnsupportedSvnProperties(Path path, RepoPath dir) {
    tell(path, "unsupportedSvnProperties", "has SVN properties that are not supported.");
  }

  @Override
  public void reportNonUnicodeSvn(Path path, RepoPath dir) {
    tell(path, "nonUnicodeSvn", "is a non-Unicode SVN repository.");
  }

  @Override
  public void reportGitSvnCompatibility(Path path, RepoPath dir) {
    tell(path, "gitSvnCompatibility", "is a git-svn compatible repository.");
  }

  @Override
  public void reportManyUntrackedRenames(Path path, RepoPath dir) {
    tell(path, "manyUntrackedRenames", "has slow rename detection: too many untracked files.");
  }

  @Override
  public void reportSlowUntrackedRenames(Path path, RepoPath dir) {
    tell(path, "slowUntrackedRenames", "has slow untracked/missing rename detection.");
  }

  @Override
  public void reportSlowAddedRemovedRenames(Path path, RepoPath dir) {
    tell(path, "slowAddedRemovedRenames", "has slow added/removed rename detection.");
  }

  @Override
  public void reportSlowCleanFilters(Path path, RepoPath dir, Set<String> slowFilterNames) {
    // The filter names are joined with commas in the set's own iteration order.
    tell(path, "slowCleanFilters", "has slow clean filters: " + String.join(", ", slowFilterNames) + ".");
  }

  @Override
  public void reportGitReplace(Path path, RepoPath dir) {
    tell(path, "gitReplace", "uses git replace.");
  }

  @Override
  public void reportTooManyLooseRefs(Path path, RepoPath dir) {
    tell(path, "tooManyLooseRefs", "has too many loose refs.");
  }

  @Override
  public void reportSlowRefsRead(Path path, RepoPath dir) {
    tell(path, "slowRefsRead", "reads its refs slowly.");
  }

  @Override
  public void reportCoreIgnoreCaseMismatch(Path path, RepoPath dir, boolean configIgnoreCase, boolean fsIgnoreCase) {
    // For example, config true on a case-sensitive file system reads "has core.ignoreCase=true,
    // but its file system is case-sensitive."
    tell(path, "coreIgnoreCaseMismatch", "has core.ignoreCase=" + configIgnoreCase + ", but its file system is case-" + (fsIgnoreCase ? "insensitive." : "sensitive."));
  }

  // a check without problems: they are told again when they come back
  @Override
  public void onNoProblemsFound(HeadInfo headInfo) {
    synchronized (told) {
      // Only pairs whose path equals the checked path are removed, and problems of other
      // repositories stay suppressed.
      told.removeIf(key -> key.get(0).equals(headInfo.getPath()));
    }
  }

  /**
   * The start and end of a check change nothing; suppression changes only through tell and
   * onNoProblemsFound.
   */
  @Override
  public void onCheckFinished(HeadInfo headInfo) {
  }

  @Override
  public void onCheckStarted(HeadInfo headInfo, @NotNull CheckOptions options) {
  }
}
