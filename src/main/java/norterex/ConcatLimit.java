/*
 * A limit that is reached only when both parts report reached, and that asks the second part only
 * after the first one is reached.
 */
package norterex;

public class ConcatLimit implements Limit {

    private final Limit first;
    private final Limit second;

    public ConcatLimit(Limit first, Limit second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean isLimitReached(IdSource id, IdSource[] parents) {
        // Unlike AndLimit, the second limit is not called while the first is unreached, so a
        // stateful second limit sees no ids until then.
        if (!first.isLimitReached(id, parents)) {
            return false;
        }
        return second.isLimitReached(id, parents);
    }

    @Override
    public String toString() {
        return "concat(" + first + "," + second + ")";
    }
}
