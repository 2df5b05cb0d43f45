package norterex;

/**
 * Creates the DataConsumer for nodes in the given QueryBuilder scope; nodesOf and nodeSelector
 * call it.
 */
public interface NodeFactory
{
	DataConsumer create(QueryBuilder scope);
}
