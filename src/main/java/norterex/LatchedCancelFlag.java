package norterex;

/**
 * Cancel flag that stages requests. setCancelled records one, and only commit turns a pending true
 * into cancelled, which then stays set. The only factory always builds a latching instance seeded
 * with the given initial request.
 */
public class LatchedCancelFlag implements CancelFlag
{
	private final boolean latching;
	private boolean requested;
	private boolean cancelled;

	public static LatchedCancelFlag latching(boolean initial)
	{
		return new LatchedCancelFlag(initial, true);
	}

	private LatchedCancelFlag(boolean cancelled, boolean latching)
	{
		// The initial value becomes a pending request, so even latching(true) reports not
		// cancelled until commit runs.
		this.requested = cancelled;
		this.latching = latching;
	}

	@Override
	public synchronized boolean isCancelled()
	{
		return this.cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled)
	{
		if (this.latching)
		{
			synchronized (this)
			{
				if (this.requested == cancelled)
				{
					return;
				}

				this.requested = cancelled;
			}
		}
	}

	public synchronized void commit()
	{
		if (this.requested)
		{
			this.cancelled = true;
			this.requested = false;
		}
	}
}
