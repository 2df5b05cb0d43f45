package norterex;

/**
 * Trigger that, when fired, commits its owner's pending cancel request, and may run only while
 * such a request is pending.
 */
class SwitchWorker extends Trigger
{
	final DeferredCancelFlag owner;

	SwitchWorker(DeferredCancelFlag owner)
	{
		this.owner = owner;
	}

	@Override
	protected boolean canRun()
	{
		return super.canRun() && this.owner.isPending();
	}

	@Override
	protected void run()
	{
		this.owner.commit();
	}
}
