/*
 * Pushes the dialog's branch and then creates the pull request, running in the background once the
 * pull request dialog is confirmed. It builds its push from the action's push info and runs that
 * push with force off. It then asks the hosting operations to create the request from the dialog's
 * values. Its returned result clears the owner's saved request text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ClosePullRequestOperation extends AbstractDefaultOptions
{
	final RefName targetBranch;
	final Pair info;
	final boolean pushed;
	/**
	 * Supplies the owner, repository data, push info, source branch and callback that perform
	 * reads.
	 */
	final PullRequestDialogAction action;

	ClosePullRequestOperation(PullRequestDialogAction action, ViewHost repository,
		RefName branch, Pair info, boolean pushed)
	{
		super(repository);

		this.action = action;
		targetBranch = branch;
		this.info = info;
		this.pushed = pushed;
	}

	@Override
	public boolean isModifying()
	{
		return true;
	}

	@Nullable
	@Override
	protected OperationResult perform(@NotNull ActionTarget target, @NotNull Request request,
		@NotNull RepoConsole console, @NotNull ProgressSink sink,
		@NotNull ProgressMonitor monitor, @NotNull CancelFlag cancel)
		throws UnsupportedRepoException
	{
		PullRequestService operations =
			action.owner.operationsFactory.createOperations(action.repoData);

		// Without hosting operations nothing is pushed and the null result schedules no follow-up.
		if (operations == null)
		{
			LOG.warn("Could not create StdProviderOperations");
			return null;
		}

		RemoteSelection remoteSel = action.pushInfo.remote;

		RequestBuilder builder = new RequestBuilder();

		RefName remoteBranch = action.pushInfo.trackedBranch;

		// With a tracked branch the source is pushed to that branch's name, and build is told an
		// explicit target was given.
		if (remoteBranch != null)
		{
			builder.add(action.branch,
				PushTarget.forBranch(action.pushInfo.trackedBranch.getName()));
		} else {
			builder.add(action.branch);
		}

		PushSpec spec = builder.build(remoteBranch != null);

		PushOperation push = new PushOperation
			(remoteSel, spec, false, action.callback);

		push.setForceMode(ForceMode.off);
		// The push runs to completion before createPullRequest is called.
		push.run(request, console, monitor, cancel);

		// info.a is the same value PullRequestDialogAction stored as the owner's pendingRequest.
		operations
			.createPullRequest(targetBranch,
				action.branch,
				(String) info.a, (String) info.b, null, pushed);

		sink.notifyChanged(target, ChangeType.REPOSITORY, false);

		// This is reached only if the push and the creation did not throw, so saved text is
		// cleared only after a request was sent.
		return callback ->
		{
			action.owner.pendingRequest = null;
		};
	}
}
