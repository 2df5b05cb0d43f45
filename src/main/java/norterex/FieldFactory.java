package norterex;

/**
 * Creates a FieldFunction bound to the given QueryBuilder scope; paginate and connectionOf call
 * it.
 */
public interface FieldFactory
{
	FieldFunction create(QueryBuilder scope);
}
