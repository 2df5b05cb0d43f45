/*
 * Lazily builds a graph lookup, which may fail with cancellation or processing errors.
 */
package norterex;

public interface GraphSupplier {
    ObjectLookup createGraph() throws CancelledException, ProcessingException;
}
