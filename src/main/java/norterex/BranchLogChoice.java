/*
 * A commit message choice that, when applied, reads the log of the local branch refs/heads/<name>,
 * asks the user to pick one of its commits, and passes that commit's full message to the consumer.
 * create builds the choice only when both a log context and a branch name are given, and returns
 * its help text alongside it. A read error shows an error box and leaves the consumer uncalled,
 * and so does a chooser that returns a negative index.
 */
package norterex;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The "Branch Log" choice of a commit message panel: the message of one of the branch's commits. */
final class BranchLogChoice extends CommitMessageChoice {
  private final LogContext logContext;
  private final LogView selection;
  private final String branchName;
  private final Callback callback;

  private BranchLogChoice(@NotNull LogContext logContext, @NotNull CommitMessagePanel panel, @NotNull LogView selection, @NotNull String branchName,
                          @NotNull Callback callback) {
    super("Branch Log", panel);
    this.logContext = logContext;
    this.selection = selection;
    this.branchName = branchName;
    this.callback = callback;
  }

  /** The choice and its help text; (null, null) without a log or a branch. */
  static @NotNull LicenseResult<BranchLogChoice, String> create(@Nullable LogContext logContext, @NotNull CommitMessagePanel panel, @NotNull LogView selection,
                                                               @Nullable String branchName, @NotNull Callback callback) {
    if (logContext == null || branchName == null) {
      // A null choice and a null help text are returned together, so the caller gets neither.
      return new LicenseResult<>(null, null);
    }
    return new LicenseResult<>(new BranchLogChoice(logContext, panel, selection, branchName, callback),
                               "Branch Log: the message of one of the commits of '" + branchName + "'");
  }

  @Override
  protected void apply(@NotNull Consumer consumer) {
    final List<RevCommit> commits;
    try {
      // R_HEADS is "refs/heads/", so the branch "main" reads "refs/heads/main".
      commits = logContext.readLog(org.eclipse.jgit.lib.Constants.R_HEADS + branchName);
    } catch (GitException e) {
      MessageBoxes.showError("branchLog.failed", "Branch Log", "Could not read the log of '" + branchName + "'.", e.getMessage(), true, callback);
      return;
    }
    // The rows are built from commits in the same order, so the returned index points straight
    // into commits.
    final int index = selection.choose("Branch Log", "Choose the commit of '" + branchName + "' whose message should be used:", LogContext.COLUMNS,
                                       LogContext.toRows(commits), callback);
    // A negative index means nothing was chosen, and the message is left unchanged.
    if (index >= 0) {
      consumer.accept(commits.get(index).getFullMessage());
    }
  }

  /**
   * The log is read in apply each time, so there is nothing to refresh here.
   */
  @Override
  protected void refresh() {
    // reads the log when chosen
  }
}
