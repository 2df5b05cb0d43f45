package norterex;

/**
 * Cancellation switch that long-running work polls; NO_OP ignores every request and never reports
 * cancelled.
 */
public interface CancelFlag
{
	CancelFlag NO_OP = new NoCancelFlag();

	boolean isCancelled();

	void setCancelled(boolean cancelled);
}
