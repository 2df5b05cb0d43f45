/*
 * Implements GitFlowCommands on top of one Request. Each operation forwards to the command object
 * or helper that the request supplies, often fixing extra boolean arguments that the interface
 * does not expose. The repository, its ref settings and the change checks all come from that same
 * request, so every command works on the same repository state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitFlowOperations
		extends RequestHandler
		implements GitFlowCommands {
	
	/**
	 * Kept here so the delegating methods below can reach the request's command accessors
	 * directly.
	 */
	private final Request request;
	
	public GitFlowOperations(Request request) {
		super(request);
		
		this.request = request;
	}
	
	@Override
	public GitDirLocator getRepository() {
		return request.getRepositoryAccess();
	}
	
	@Override
	public RefSpec getRepoSettings() {
		return request.getRefs();
	}
	
	@Override
	public boolean hasUncommittedChanges() throws GitException {
		// The three change checks differ only in the arguments passed to the change checker: two
		// booleans here, the DIRTY flag alone for isDirty, and true plus DIRTY for hasDirtyIndex.
		return request.getChangeChecker().hasChanges(true, false);
	}
	
	@Override
	public boolean isDirty() throws GitException {
		return request.getChangeChecker().hasChanges(CheckFlag.DIRTY);
	}
	
	@Override
	public boolean hasDirtyIndex() throws GitException {
		return request.getChangeChecker().hasChanges(true, CheckFlag.DIRTY);
	}
	
	@Override
	public void executeOnBranch(@NotNull RemoteInfo localBranch, @NotNull Progress progress, @NotNull ProgressFeedback progressFeedback) throws GitException {
		request.getBranchCommand().execute(localBranch, progress, progressFeedback);
	}
	
	@Override
	public void mergeFromBranch(@NotNull NamedCommitId smartCommitId, @Nullable String customTitle, boolean doNoFastForward, boolean addCustomMessage, @NotNull RepositoryTree smartTree, @NotNull Progress progress, ProgressFeedback progressFeedback) throws GitException {
		// The refresh snapshot is captured before the merge and handed to refreshAfter once the
		// merge returns, so the capture must stay ahead of the merge call. The caller's tree,
		// progress and feedback are reused for the refresh.
		RepositoryRefresh operation = RepositoryRefresh.capture(request.getContext(), false, null, RefreshScope.of(request), null, null);
		
		request.getMergeCommand().merge(smartCommitId, customTitle, doNoFastForward, false, addCustomMessage, progress, progressFeedback);
		
		RepositoryRefresh.refreshAfter(operation, null, true, false, OnOff.on, progress, smartTree, progressFeedback, CancelFlag.NO_OP);
	}
	
	@Override
	public void runWithRevision(@NotNull String baseBranch, @Nullable CommitInfo smartRevisionInfo, @NotNull Progress progress, ProgressFeedback progressFeedback) throws GitException {
		// Only the base branch, the revision and the progress arguments vary; all other run
		// options are fixed.
		request.getRevisionCommand().run(baseBranch, false, false, true, false, false, smartRevisionInfo, progress, progressFeedback);
	}
	
	@Override
	public void commitBranch(@NotNull NamedCommitId smartCommitId, boolean forceEvenIfUpToDate, boolean dontWarnOnMergeCommit, boolean doNoFastForward, @Nullable String customTitle, @NotNull Progress progress) throws GitException {
		// The fourth commit argument is always true here; the other flags pass straight through
		// from the caller.
		request.getCommitCommand().commit(smartCommitId, forceEvenIfUpToDate, dontWarnOnMergeCommit, true, doNoFastForward, customTitle, progress);
	}
	
	@Override
	public void removeBranch(@NotNull NamedCommitId smartCommitId, @NotNull Progress progress) throws GitException {
		request.getCommitCommand().remove(smartCommitId, progress);
	}
	
	@Override
	public void finishBranch(@Nullable NamedCommitId startPointSmartCommitId, @Nullable IdSource expression, @NotNull NamedCommitId clickedSmartCommitId, boolean confirmDelete, @NotNull Progress progress, @NotNull ProgressFeedback progressFeedback, @NotNull CancelFlag cancelFlag) throws GitException {
		// Two finish options, false and then true, are fixed between the caller's confirmDelete
		// and the progress arguments.
		request.getFinishCommand().finish(startPointSmartCommitId, expression, clickedSmartCommitId, confirmDelete, false, true, progress, progressFeedback);
	}
	
	@Override
	public void startBranch(@NotNull RefName refName, @Nullable NamedCommitId smartCommitId, boolean isDryRun, @NotNull Progress progress) throws GitException {
		request.getStartCommand().start(refName, smartCommitId, isDryRun, progress);
	}
	
	@Override
	public void deleteLocalBranch(@NotNull RefName refName, @NotNull Progress progress) throws GitException {
		// Deletion goes through a LocalBranchDeleter built from the request rather than through a
		// command accessor on it.
		LocalBranchDeleter.create(request).delete(refName, progress);
	}
	
	@Override
	public void createBranch(@NotNull String baseBranch, @NotNull NamedCommitId smartCommitId, boolean confirmDeleteOrAdd, @Nullable String trackingBranchName, @NotNull Progress progress) throws GitException {
		// The fourth create argument is fixed to false, and the tracking branch name may be null.
		request.getCreateBranchCommand().create(baseBranch, smartCommitId, confirmDeleteOrAdd, false, trackingBranchName, progress);
	}
	
	@Override
	public void renameBranch(@NotNull RefName oldName, @NotNull RefName newName, @NotNull Progress progress) throws GitException {
		Entry.rename(oldName, newName, progress, request);
	}
	
	@Override
	public void mergeIntoBranch(@NotNull RefName checkedOutBranch, @NotNull RefName smartLocalBranch, @Nullable String refWithRemote, @NotNull Progress progress) throws GitException {
		request.getMergeIntoCommand().merge(checkedOutBranch, smartLocalBranch, refWithRemote, progress);
	}
	
	@Override
	public void runGitFlowOperation(@NotNull GitFlowProcedure proc, @NotNull String name, boolean shallWarnAboutBranches, final @NotNull Progress progress, final @NotNull ProgressFeedback progressFeedback, final @NotNull Finisher finisher, final @NotNull Callback onCompletion) throws GitException {
		// The runner is given the caller's progress feedback, which reaches the procedure
		// through the lambda's own parameters.
		GitFlowRunner.create(name, request, progress, false, shallWarnAboutBranches, progressFeedback, finisher, onCompletion, (result, lambdaRequest, lambdaProgress, lambdaProgressFeedback) -> {
			// The runner's answer must not be Answer.yes when this callback is reached; the
			// assertion checks that before the procedure runs.
			Preconditions.assertTrue(result != Answer.yes);
			
			proc.runOperation(lambdaProgress, lambdaProgressFeedback);
		}).run();
	}
	
	@Override
	public void refreshTree(@NotNull RepositoryTree explorerTree, @NotNull Progress progress) throws GitException {
		// Refreshes with default options and no cancellation, passing null for the first three
		// arguments.
		RepositoryRefresh.refresh(null, null, null, request, progress, explorerTree, Defaults.DEFAULT, CancelFlag.NO_OP);
	}
}
