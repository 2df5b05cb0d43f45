package norterex;

/**
 * Cancel flag where setCancelled only records a request and fires a SwitchWorker. The request
 * becomes visible through isCancelled once the worker runs commit. The object's monitor guards all
 * state, and worker.fire is called outside that lock.
 */
public class DeferredCancelFlag implements CancelFlag
{
	private final boolean enabled;
	private final Trigger worker;
	private boolean requested;
	private boolean cancelled;

	public DeferredCancelFlag()
	{
		this(true);
	}

	public DeferredCancelFlag(boolean enabled)
	{
		DisplayServices.ensureInitialized();
		this.enabled = enabled;
		this.worker = new SwitchWorker(this);
		this.worker.init();
	}

	@Override
	public synchronized boolean isCancelled()
	{
		return this.cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled)
	{
		if (this.enabled)
		{
			synchronized (this)
			{
				// Repeating the pending request does nothing, so the worker fires only when the
				// request changes. A disabled flag ignores every call.
				if (this.requested == cancelled)
				{
					return;
				}

				this.requested = cancelled;
			}

			this.worker.fire();
		}
	}

	public synchronized void commit()
	{
		// Only a pending request is applied. Once cancelled is true it stays true until reset,
		// even if false was requested since.
		if (this.requested)
		{
			this.cancelled = true;
			this.requested = false;
		}
	}

	public void reset()
	{
		synchronized (this)
		{
			this.cancelled = false;
			this.requested = false;
		}

		this.worker.fire();
	}

	final synchronized boolean isPending()
	{
		// SwitchWorker polls this to decide whether running commit would change anything.
		return this.enabled && this.requested && !this.cancelled;
	}
}
