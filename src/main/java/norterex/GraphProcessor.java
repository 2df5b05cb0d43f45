/*
 * Decides, from a count, a progress sink and a lazy graph supplier, whether the walk should go on;
 * alwaysStop always answers false.
 */
package norterex;

public interface GraphProcessor {
    static GraphProcessor alwaysStop() {
        // Ignores all of its arguments and never calls the supplier.
        return (ignoredMaxCount, ignoredRequest, ignoredBuilder) -> false;
    }

    boolean process(int count, ProgressSink sorter, GraphSupplier supplier) throws CancelledException, ProcessingException;
}
