package norterex;

import org.jetbrains.annotations.NotNull;

/** The Git work of a git-flow operation (GitFlowOperations.runGitFlowOperation). */
public interface GitFlowProcedure {
  /**
   * A GitException thrown here reports the operation's failure to the caller.
   */
  void runOperation(@NotNull Progress progress, @NotNull ProgressFeedback feedback) throws GitException;
}
