/*
 * Action that, when executed, runs a stored OperationResult's UI step with its saved callback.
 */
package norterex;

class RunInEdtAction extends BaseAction
{
	final OperationResult action;
	final Callback callback;
	final CreatePullRequestAction owner;

	RunInEdtAction(CreatePullRequestAction owner, OperationResult action,
		Callback callback)
	{
		this.owner = owner;
		this.action = action;
		this.callback = callback;
	}

	@Override
	protected void execute()
	{
		action.runInEdt(callback);
	}
}
