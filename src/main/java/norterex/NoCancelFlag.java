package norterex;

/**
 * The flag behind CancelFlag.NO_OP ignores every request and always reports not cancelled.
 */
class NoCancelFlag implements CancelFlag
{
	@Override
	public boolean isCancelled()
	{
		return false;
	}

	@Override
	public void setCancelled(boolean cancelled)
	{
	}
}
