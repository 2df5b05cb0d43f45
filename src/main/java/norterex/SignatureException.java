package norterex;

/**
 * Checked exception raised when signed data cannot be read, parsed or verified, optionally
 * wrapping a cause.
 */
public class SignatureException extends Exception
{
	public SignatureException()
	{
	}

	public SignatureException(Exception cause)
	{
		super(cause);
	}
}
