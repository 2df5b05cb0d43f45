/*
 * Declares the git-flow operations on one repository, from change checks through starting,
 * finishing, merging, renaming and deleting branches. Every operation except the two getters may
 * throw GitException, and every operation takes a Progress. Most of them also take a
 * ProgressFeedback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The git-flow operations on one repository (GitFlowOperations). */
public interface GitFlowCommands {
  @NotNull GitDirLocator getRepository();

  @NotNull RefSpec getRepoSettings();

  /**
   * These three checks report different kinds of local changes, and each may fail with
   * GitException.
   */
  boolean hasUncommittedChanges() throws GitException;

  boolean isDirty() throws GitException;

  boolean hasDirtyIndex() throws GitException;

  void executeOnBranch(@NotNull RemoteInfo localBranch, @NotNull Progress progress, @NotNull ProgressFeedback progressFeedback) throws GitException;

  /**
   * The custom title may be null. The ProgressFeedback here is not marked NotNull, unlike in
   * executeOnBranch.
   */
  void mergeFromBranch(@NotNull NamedCommitId smartCommitId, @Nullable String customTitle, boolean doNoFastForward, boolean addCustomMessage,
                       @NotNull RepositoryTree smartTree, @NotNull Progress progress, ProgressFeedback progressFeedback) throws GitException;

  void runWithRevision(@NotNull String baseBranch, @Nullable CommitInfo smartRevisionInfo, @NotNull Progress progress, ProgressFeedback progressFeedback)
    throws GitException;

  void commitBranch(@NotNull NamedCommitId smartCommitId, boolean forceEvenIfUpToDate, boolean dontWarnOnMergeCommit, boolean doNoFastForward,
                    @Nullable String customTitle, @NotNull Progress progress) throws GitException;

  void removeBranch(@NotNull NamedCommitId smartCommitId, @NotNull Progress progress) throws GitException;

  /**
   * The start point and expression may be null, but the clicked commit id may not. A CancelFlag is
   * passed alongside the progress objects.
   */
  void finishBranch(@Nullable NamedCommitId startPointSmartCommitId, @Nullable IdSource expression, @NotNull NamedCommitId clickedSmartCommitId,
                    boolean confirmDelete, @NotNull Progress progress, @NotNull ProgressFeedback progressFeedback, @NotNull CancelFlag cancelFlag)
    throws GitException;

  /**
   * The commit id may be null. The isDryRun flag is handed to the implementation.
   */
  void startBranch(@NotNull RefName refName, @Nullable NamedCommitId smartCommitId, boolean isDryRun, @NotNull Progress progress) throws GitException;

  void deleteLocalBranch(@NotNull RefName refName, @NotNull Progress progress) throws GitException;

  void createBranch(@NotNull String baseBranch, @NotNull NamedCommitId smartCommitId, boolean confirmDeleteOrAdd, @Nullable String trackingBranchName,
                    @NotNull Progress progress) throws GitException;

  void renameBranch(@NotNull RefName oldName, @NotNull RefName newName, @NotNull Progress progress) throws GitException;

  void mergeIntoBranch(@NotNull RefName checkedOutBranch, @NotNull RefName smartLocalBranch, @Nullable String refWithRemote, @NotNull Progress progress)
    throws GitException;

  /**
   * The procedure is a GitFlowProcedure, whose runOperation takes a Progress and a
   * ProgressFeedback. A Finisher and a Callback are passed alongside it.
   */
  void runGitFlowOperation(@NotNull GitFlowProcedure proc, @NotNull String name, boolean shallWarnAboutBranches, @NotNull Progress progress,
                           @NotNull ProgressFeedback progressFeedback, @NotNull Finisher finisher, @NotNull Callback onCompletion) throws GitException;

  void refreshTree(@NotNull RepositoryTree explorerTree, @NotNull Progress progress) throws GitException;
}
