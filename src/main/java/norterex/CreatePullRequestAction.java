/*
 * Creates a pull request for the selected local branch in one of two setups. Built with a hosting
 * factory, it is a branch action. Its execute checks in the background that hosting operations
 * exist, that no request is pending and that the branch still has a commit. It then returns a UI
 * step that can ask to push first, and then shows PullRequestDialog with remote branches as
 * targets. Built with lookup and hosting arguments, it is an ActionHandler that forwards to a
 * CommandLinePullRequestAction, trying the in-app dialog first when inApp is set.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreatePullRequestAction extends LocalBranchAction implements ActionHandler
{
	/**
	 * Null when the second constructor is used, so only the execute path reads it.
	 */
	final HostingProviders operationsFactory;

	/**
	 * Taken from the last dialog and passed to the next one.
	 */
	@Nullable String pendingRequest;

	/**
	 * Leaves windowJob null, so isEnabled returns false for this setup.
	 */
	public CreatePullRequestAction(CommitLabels labels, HostingProviders operationsFactory)
	{
		super(labels);

		this.operationsFactory = operationsFactory;
	}

	/**
	 * The job in a repository window (ActionBindings): the current branch is pushed and the hosting's
	 * page that creates its pull request opens; inApp tells the item shown in the program from the one
	 * that names the browser.
	 */
	private GitActionHandler windowJob;
	private boolean inApp;

	public CreatePullRequestAction(ObjectLookup lookup, RefNameSet refNames, @Nullable Cleaner cleaner,
		HostingAccounts accounts, Fetch fetch, Hosting hosting, boolean inApp)
	{
		super(new CommitLabels());

		this.operationsFactory = null;
		this.windowJob = new CommandLinePullRequestAction(lookup, refNames, cleaner, accounts, fetch, hosting);
		this.inApp = inApp;
	}

	@Override
	public boolean isEnabled(@NotNull UiContext context)
	{
		// False for instances from the first constructor, whose windowJob is null.
		return windowJob != null && windowJob.isEnabled(context);
	}

	@Override
	public void perform(@NotNull UiContext context)
	{
		// in the program, a repository on a hosting account gets its pull request from the dialog
		if (inApp && InAppPullRequest.create(context, pendingRequest))
			return;
		// Reached when inApp is false or the in-app attempt returns false.
		windowJob.perform(context);
	}

	@Override
	public void fillMenu(@NotNull org.eclipse.swt.widgets.Menu menu)
	{
		windowJob.fillMenu(menu);
	}

	@Override
	protected boolean isApplicable(@NotNull ActionSubject subject,
		@NotNull ActionContext context)
	{
		// Applicable needs both branch info on the head and a selected local branch, while
		// isAvailable needs only the branch info.
		if (findPullRequest(subject) == null)
			return false;

		return findLocalBranch(subject) != null;
	}

	@Override
	protected boolean isAvailable(@NotNull ActionSubject subject,
		@Nullable ActionContext context)
	{
		return findPullRequest(subject) != null;
	}

	@Override
	protected void execute(@NotNull ActionSubject subject, @NotNull ActionContext context)
	{
		// These values are read now, before scheduling, and the lambda below captures them.
		RepoData repoData = subject.getRepository();

		RefName branch = ((LocalBranch) Preconditions.notNull(findLocalBranch(subject)))
			.getRef();

		BranchInfo branchInfo =
			(BranchInfo) Preconditions.notNull(findPullRequest(subject));

		IntegrationStatus status = subject.getIntegrationStatus();

		context.getExecutor().schedule((environmentFactory, monitor, cancel, callback) ->
		{
			// These operations only prove that creation works, and PullRequestDialogAction later
			// creates its own through the owner's factory.
			if (operationsFactory.createOperations(subject.getRepository()) == null)
			{
				Logs.LOG.warn("ProviderOperations could not be created.");
				return null;
			}

			// The request is closed when this lambda returns, so the UI steps returned below use
			// repoData and not the request.
			try (Request request = environmentFactory.createClientEnvironment(repoData))
			{
				Repository2 repo = request.getRepositoryAccess().getRepository();

				PullRequestInfo query = PullRequestInfo
					.create(branch, null, repoData, operationsFactory, new ArrayList<>(), repo);

				if (query == null)
				{
					Logs.LOG.warn("PullRequestQuery could not be created.");
					return null;
				}

				IdSource commit = ObjectLookup2.snapshot(repo, request.getConfig()).findCommit(branch);

				// A null commit means the branch disappeared between the selection and this
				// background step.
				if (commit == null)
				{
					Logs.LOG.warn("Branch not found anymore");
					return null;
				}

				// An open request for this branch is shown instead of the dialog.
				if (query.getPendingPullRequest() != null)
				{
					return PullRequestInfo
						.showExisting("stdFeatureFinishPullRequestUnassigned", "Create a Pull Request",
							"There is already a pending pull request for this branch.",
							query.getPendingPullRequest());
				}

				PullRequestDialogSource pushInfo =
					PushRequirements
						.check(branch, commit, repoData, subject.getOwner(), (PushSettings) null,
							(Callback) callback);

				// A null push check ends the job without any UI step.
				if (pushInfo == null)
					return null;

				// This UI step runs later with the UI callback. It maps each remote branch name
				// with its remote removed to the remote ref, skipping HEAD refs. Given origin/main
				// and upstream/main, both use the key main and the later put wins.
				OperationResult createRequest = edtCallback ->
				{
					Map<RefName, RefName> map = new HashMap<>();

					repoData.getRefSnapshot().getRefs()
						.stream()
						.filter(ref -> ref.isRemoteBranch(false) && !ref.isHead())
						.forEach(ref -> map.put(RefName.withoutRemote(ref), ref));

					// Drops the key equal to the source branch so it cannot target itself. With
					// origin/feature and origin/main for local feature, only main is left.
					map.remove(branch);

					// With no other branch left, an info dialog replaces the pull request dialog.
					if (map.isEmpty())
					{
						Dialogs
							.showInfo("stdFeatureFinishPullRequestUnassignedInfo",
								"Create a Pull Request",
								"There are no possible target branches.",
								"The repository seems to contain only a single branch. Sending a pull request requires at least one other target branch.",
								false, edtCallback);
						return;
					}

					Set<TargetBranch> targets =
						map.keySet()
							.stream()
							.map(ref -> new TargetBranch(branchInfo, ref))
							.collect(Collectors.toSet());

					// pendingRequest passes text saved from an earlier dialog into this one.
					PullRequestDialog dialog = new PullRequestDialog(targets,
						branch, status.get(), branchInfo, pendingRequest,
						context.getApplication().getUiSettings(),
						getParentComponent());

					dialog.show(new PullRequestDialogAction(this, dialog, context, repoData, pushInfo,
						branch, edtCallback));
				};

				if (!pushInfo.pushRequired)
				{
					return createRequest;
				}
				else
				{
					// Accepting the confirmation runs createRequest through RunInEdtAction with
					// the same UI callback.
					return edtCallback -> new PushConfirmation("stdCreatePullRequestPush",
						"Create a Pull Request",
						"Branch needs to be pushed first.",
						"The local branch has to be pushed to the remote repository before a pull request can be created.",
						"Push", false, edtCallback)
							.show(new RunInEdtAction(this, createRequest, edtCallback));
				}
			}
		});
	}

	@Nullable
	private BranchInfo findPullRequest(@NotNull ActionSubject subject)
	{
		HeadInfo headInfo =
			subject.getHeadInfo();

		if (headInfo.hasBranchInfo())
		{
			return headInfo.getBranchInfo();
		}
		else
		{
			return null;
		}
	}

	@Nullable
	private static LocalBranch findLocalBranch(@NotNull ActionSubject subject)
	{
		// Only a local branch selection counts, and a remote branch or no branch gives null.
		Branch selected = subject.getSelection()
			.getBranch();

		return selected instanceof LocalBranch ? (LocalBranch) selected : null;
	}
}
