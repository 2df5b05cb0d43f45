/*
 * Runs when the pull request dialog is confirmed. It stores the dialog's first result value as the
 * owner's pendingRequest so a later dialog can show it again. It then reads the chosen target and
 * push flag and schedules a ClosePullRequestOperation, which pushes and creates the request.
 */
package norterex;

class PullRequestDialogAction extends BaseAction
{
	final PullRequestDialog dialog;
	final ActionContext context;
	final RepoData repoData;
	final PullRequestDialogSource pushInfo;
	final RefName branch;
	final Callback callback;
	final CreatePullRequestAction owner;

	PullRequestDialogAction(CreatePullRequestAction action, PullRequestDialog dialog,
		ActionContext context, RepoData repoData, PullRequestDialogSource pushInfo, RefName branch,
		Callback callback)
	{
		owner = action;

		this.dialog = dialog;
		this.context = context;
		this.repoData = repoData;
		this.pushInfo = pushInfo;
		this.branch = branch;
		this.callback = callback;
	}

	@Override
	protected void execute()
	{
		Pair info = dialog.getResult();

		owner.pendingRequest = (String) info.a;

		RefName targetBranch = dialog.getSelectedTarget()
			.getBranch();

		boolean pushed = dialog.isPushed();

		context.getExecutor().schedule(
			new ClosePullRequestOperation(this, repoData, targetBranch, info, pushed),
			new HelpTopic("Close Pull Request"));
	}
}
