package norterex;

/**
 * Subtype thrown when a signature or key is missing, unreadable or does not match the computed
 * digest, so callers can tell it apart.
 */
public class SignatureMismatchException extends SignatureException
{
}
