package norterex;

/**
 * Exception for a cancelled operation, with a helper that throws it when the given flag reports
 * cancellation.
 */
public class OperationCancelledException extends GitException
{
	public static void throwIfCancelled(CancelFlag cancelFlag) throws OperationCancelledException
	{
		// A null flag means the work cannot be cancelled, so nothing is thrown.
		if (cancelFlag != null)
		{
			if (cancelFlag.isCancelled())
			{
				throw new OperationCancelledException();
			}
		}
	}

	public OperationCancelledException()
	{
	}

	public OperationCancelledException(Throwable cause)
	{
		super(cause);
	}
}
